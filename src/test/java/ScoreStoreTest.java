/*
 * Checks the score table's sort, its save and load, and the stored level, on the memory record
 * stores the host starts with.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class ScoreStoreTest {
	@Before
	public void host() throws Exception {
		Host.midlet();
	}

	@Test
	public void sortIsDescendingKeepsNamesWithScoresAndNeverSwapsEqualScores() {
		String[] names = {"a", "b", "c", "d", "e", "f"};
		int[] scores = {2, 9, 4, 1, 7, 0};
		ScoreStore.sortScores(names, scores);
		assertArrayEquals(new int[] {9, 7, 4, 2, 1, 0}, scores);
		assertArrayEquals(new String[] {"b", "e", "c", "a", "d", "f"}, names);
		names = new String[] {"x", "y", "z"};
		// The equal scores of x and y keep their order after the sort.
		scores = new int[] {3, 3, 1};
		ScoreStore.sortScores(names, scores);
		assertArrayEquals(new String[] {"x", "y", "z"}, names);
	}

	@Test
	public void tableAndLevelAreSavedAndReadBack() {
		// saveScores takes the rows in any order, and loadScores gives them back highest first.
		ScoreStore.saveScores(new String[] {"a", "b", "c", "d", "e", "f"}, new int[] {1, 2, 3, 4, 5, 6});
		String[] names = new String[6];
		int[] scores = new int[6];
		ScoreStore.loadScores(names, scores);
		assertArrayEquals(new String[] {"f", "e", "d", "c", "b", "a"}, names);
		assertArrayEquals(new int[] {6, 5, 4, 3, 2, 1}, scores);

		ScoreStore.level = 3;
		ScoreStore.saveLevel();
		ScoreStore.level = 1;
		ScoreStore.loadLevel();
		assertEquals(3, ScoreStore.level);
	}

	@Test
	public void anEmptyLevelStoreLeavesLevelOne() throws Exception {
		// Deleting fails when the store was never created, and the catch ignores that; the load
		// then finds no record, so the level stays 1.
		try {
			RecordStore.deleteRecordStore("level111");
		} catch (Exception noStoreYet) {
		}
		ScoreStore.level = 1;
		ScoreStore.loadLevel();
		assertEquals(1, ScoreStore.level);
	}
}
