/*
 * Reads an Ecore model from an XMI file and prints a Clafer-style text version of it to standard
 * output. translate loads the resource and passes each classifier of each root package to
 * translateEClassifier, which picks a form by classifier kind. Class bodies are built from
 * supertypes, attributes and references, each feature on its own indented line with a cardinality
 * from formatCard. Class, type and feature names go through formatName, but enum literals are
 * printed as they are. The methods keep no shared state and only return strings, so they can be
 * called in any order.
 */
import java.io.IOException;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.ETypedElement;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class Ecore2Clafer extends EObjectImpl {
	
	public static void main(String[] args) {
		try {
			// With no argument, args[0] throws ArrayIndexOutOfBoundsException, which the
			// IOException handler does not catch.
			new Ecore2Clafer().translate(args[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void translate(String filepath) throws IOException {
		URI fileURI = URI.createFileURI(filepath);
		Resource resource = new XMIResourceFactoryImpl().createResource(fileURI);
		// A null options map loads with default options; a missing or unreadable file raises
		// IOException to main.
		resource.load(null);
		
		for (EObject eobject : resource.getContents()) {
			// Each root object must be an EPackage; any other root type throws ClassCastException
			// here.
			EPackage epackage = (EPackage) eobject;
			for (EClassifier eclassifier : epackage.getEClassifiers()) {
				System.out.print(translateEClassifier(eclassifier));
			}
		}
	}
	
	public String translateEClassifier(EClassifier eclassifier) {
		StringBuilder sb = new StringBuilder();
		
		if (eclassifier instanceof EClass) {
			// Every EClass is printed as abstract, whatever its own abstract flag.
			sb.append("abstract " + 
					formatName(eclassifier.getName()) + 
					translateEClass((EClass) eclassifier));
		} else if (eclassifier instanceof EEnum) {
			sb.append("enum " + 
					formatName(eclassifier.getName()) + 
					" = " +
					translateEEnum((EEnum) eclassifier) + "\n");
		} else {
			// Data types and other classifiers get only a bare abstract header, with no body.
			sb.append("abstract " + formatName(eclassifier.getName()) + "\n");
		}
		
		sb.append("\n");
		
		return sb.toString();
	}
	
	public String translateEClass(EClass eClass) {
		StringBuilder sb = new StringBuilder();
		
		// The header line ends here, so a class A with supertypes B and C starts as "abstract A
		// extends B C " and a newline.
		sb.append(translateESuperTypes(eClass) + "\n");
		
		for (EAttribute eAttribute : eClass.getEAttributes()) {
			sb.append(translateEAttribute(eAttribute));
		}
		
		for (EReference eReference : eClass.getEReferences()) {
			sb.append(translateEReference(eReference));
		}
		
		return sb.toString();
	}
	
	public String translateEEnum(EEnum eEnum) {
		StringBuilder sb = new StringBuilder();
		
		// Literals RED and GREEN build " | RED | GREEN", and the return turns this into "RED |
		// GREEN".
		for (EEnumLiteral eEnumLiteral : eEnum.getELiterals()) {
			sb.append(" | " + eEnumLiteral.getName());
		}
		
		// drop the leading " | "
		return sb.length() == 0 ? "" : sb.substring(3);
	}
	
	public String translateESuperTypes(EClass eClass) {
		StringBuilder sb = new StringBuilder();
		
		EList<EClass> eSuperTypes = eClass.getESuperTypes();
		if (!eSuperTypes.isEmpty()) {
			sb.append(" extends ");
			for (EClass ec : eSuperTypes) {
				sb.append(formatName(ec.getName()) + " ");
			}
		}
		
		return sb.toString();
	}
	
	public String translateEAttribute(EAttribute eAttribute) {
		StringBuilder sb = new StringBuilder();
			
		sb.append(
				indent(1) +
				formatName(eAttribute.getName()) +
				(eAttribute.getEAttributeType() instanceof EEnum ? " -> " : " : ") +
				formatName(eAttribute.getEAttributeType().getName()) +
				" " +
				formatCard(eAttribute.getLowerBound(), eAttribute.getUpperBound()) + "\n");
		
		return sb.toString();
	}
	
	public String translateEReference(EReference eReference) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(
				indent(1) + 
				formatName(eReference.getName()) + 
				" " + (eReference.isContainment() ? ":" : "->") + " " + 
				formatName(eReference.getEReferenceType().getName()) + 
				" " +
				formatCard(eReference.getLowerBound(), eReference.getUpperBound()) + "\n");
		
		// bidirectional references become a constraint tying both ends together
		if (eReference.getEOpposite() != null) {
			// The containing end gets an extra indent and "[parent in opp]"; the other end gets
			// "[all x : this.ref | this in x.opp]".
			sb.append(indent(1) +
					(eReference.isContainment() ? indent(1) + "[parent in " : "[all x : this." + formatName(eReference.getName()) + " | this in x.") +
					formatName(eReference.getEOpposite().getName()) + "]\n");
		}
		
		return sb.toString();
	}
	
	public String indent(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append("    ");
		}
		return sb.toString();
	}
	
	// an upper bound of -1 means unbounded
	public String formatCard(int lowerBound, int upperBound) {
		// Bounds 0..1 give "?", 2..5 give "2..5", and 2..-1 fall to the last branch as "2..*".
		if (lowerBound == 0 && 1 == upperBound) {
			return "?";
		}
		else if (lowerBound == 0 && ETypedElement.UNBOUNDED_MULTIPLICITY == upperBound) {
			return "*";
		}
		else if (1 == lowerBound && ETypedElement.UNBOUNDED_MULTIPLICITY == upperBound) {
			return "+";
		}
		else if (1 == lowerBound && 1 == upperBound) {
			// Exactly one is the default, so no cardinality text is printed.
			return "";
		}
		else {
			return lowerBound + ".." + (ETypedElement.UNBOUNDED_MULTIPLICITY == upperBound ? "*" : upperBound);
		}
	}
	
	public String formatName(String name) {
		// "my_name" becomes "myname"; a null name throws NullPointerException.
		return name.replace("_", "");
	}
	
}
