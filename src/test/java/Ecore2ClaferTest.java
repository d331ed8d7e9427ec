/*
 * Checks the Ecore-to-Clafer translator by running its main entry point on a model file and
 * comparing captured standard output with expected Clafer text, and by translating an enum built
 * in memory.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EcoreFactory;
import org.junit.Test;

public class Ecore2ClaferTest {
	
	/**
	 * Swaps System.out for an in-memory buffer while main runs and restores it in finally, so an
	 * exception cannot leave later tests writing into the buffer.
	 */
	private String runMain(String filepath) {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured));
		try {
			Ecore2Clafer.main(new String[] { filepath });
		} finally {
			System.setOut(out);
		}
		return captured.toString();
	}
	
	@Test
	public void translatesTheExample() {
		assertEquals(
				"abstract Named\n" +
				"    name : EString \n\n" +
				"abstract Dated\n" +
				"    publishedon : DateTime ?\n\n" +
				"abstract Book extends Named Dated \n" +
				"    genre -> GenreKind +\n" +
				"    library -> Library \n" +
				"    [all x : this.library | this in x.books]\n" +
				"    authors -> Author 2..5\n\n" +
				"abstract Library extends Named \n" +
				"    shelfcodes : EString 2..*\n" +
				"    books : Book *\n" +
				"        [parent in library]\n\n" +
				"abstract Author extends Named \n\n" +
				"enum GenreKind = novel | poetry\n\n" +
				"abstract DateTime\n\n",
				runMain("example/library.ecore"));
	}
	
	@Test
	public void translatesAnEnumWithNoLiterals() {
		EEnum eEnum = EcoreFactory.eINSTANCE.createEEnum();
		eEnum.setName("Empty_Kind");
		// The underscore is dropped from Empty_Kind, and with no literals nothing follows the
		// equals sign.
		assertEquals("enum EmptyKind = \n\n", new Ecore2Clafer().translateEClassifier(eEnum));
	}
	
	@Test
	public void missingFilePrintsNothing() {
		// Passes only if main neither throws nor prints anything for a nonexistent path.
		assertEquals("", runMain("example/missing.ecore"));
	}
	
}
