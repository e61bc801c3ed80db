/*
 * Keeps the high-score table and the reached level in two RMS record stores, each as one record
 * written with DataOutputStream and read back with DataInputStream. The table lives in the static
 * names and scores arrays, which saveScores sorts and writes and loadScores fills in place. The
 * level is saved and loaded the same way. All methods share the static stream, buffer and store
 * fields, so calls must not overlap across threads.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class ScoreStore {
	private static ByteArrayInputStream inStream;
	private static ByteArrayOutputStream outBuffer;
	private static DataInputStream dataIn;
	private static DataOutputStream dataOut;
	static String[] names = { "Aro", "Jon", "Ram", "Kam", "Sot", "Fik" };
	static int[] scores = { 0, 0, 0, 0, 0, 0 };

	private static RecordStore scoreStore;
	private static RecordStore levelStore;
	private static byte[] buffer;
	static int level = 1;

	/**
	 * Exchange sort into descending score order, swapping names alongside so each name keeps its
	 * score; e.g. scores {5, 9} become {9, 5} and their names swap too. A pair with equal scores
	 * is never swapped.
	 */
	static void sortScores(String arr[], int scores[]) {
		for (int i = 0; i < scores.length - 1; i++) {
			for (int j = i + 1; j < scores.length; j++) {
				if (scores[i] < scores[j]) {
					int tmpScore = scores[i];
					scores[i] = scores[j];
					scores[j] = tmpScore;
					String tmpName = arr[i];
					arr[i] = arr[j];
					arr[j] = tmpName;
				}
			}
		}
	}

	/**
	 * The arrays are sorted in place before writing. The record holds, per entry, an int score
	 * then a UTF name, the same order loadScores reads back. Returns false if the table was not
	 * written.
	 */
	static boolean saveScores(String[] names, int[] scores) {
		try {
			scoreStore = RecordStore.openRecordStore("rms11", true);
			outBuffer = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(outBuffer);
			sortScores(names, scores);
			for (int i = 0; i < names.length; i++) {
				dataOut.writeInt(scores[i]);
				dataOut.writeUTF(names[i]);
			}
			buffer = outBuffer.toByteArray();
			// Once the store has a record, record ID 1 is overwritten; on a first save addRecord
			// creates it.
			if (scoreStore.getNumRecords() > 0)
				scoreStore.setRecord(1, buffer, 0, buffer.length);
			else
				scoreStore.addRecord(buffer, 0, buffer.length);
			scoreStore.closeRecordStore();
			dataOut = null;
			outBuffer = null;
			return true;
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
			try {
				scoreStore.closeRecordStore();
			} catch (Exception notOpen) {
			}
		}
		return false;
	}

	static void loadScores(String[] names, int[] scores) {
		try {
			scoreStore = RecordStore.openRecordStore("rms11", true);
			if (scoreStore.getNumRecords() > 0) {
				buffer = scoreStore.getRecord(1);
				inStream = new ByteArrayInputStream(buffer);
				dataIn = new DataInputStream(inStream);
				// Reads names.length entries; if the record is shorter, readInt or readUTF throws
				// and the arrays keep whatever was read up to then.
				for (int i = 0; i < names.length; i++) {
					scores[i] = dataIn.readInt();
					names[i] = dataIn.readUTF();
				}
				dataIn = null;
				inStream = null;
			}
			scoreStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}
	}

	static void saveLevel() {
		try {
			levelStore = RecordStore.openRecordStore("level111", true);

			outBuffer = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(outBuffer);
			// The level record is a single four-byte int.
			dataOut.writeInt(level);
			buffer = outBuffer.toByteArray();

			if (levelStore.getNumRecords() > 0)
				levelStore.setRecord(1, buffer, 0, buffer.length);
			else
				levelStore.addRecord(buffer, 0, buffer.length);

			levelStore.closeRecordStore();
			dataOut = null;
			outBuffer = null;
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
			try {
				levelStore.closeRecordStore();
			} catch (Exception notOpen) {
			}
		}
	}

	static void loadLevel() {
		try {
			levelStore = RecordStore.openRecordStore("level111", true);
			// With no saved record, level keeps its current value, 1 on a first run.
			if (levelStore.getNumRecords() > 0) {
				buffer = levelStore.getRecord(1);
				inStream = new ByteArrayInputStream(buffer);
				dataIn = new DataInputStream(inStream);

				level = dataIn.readInt();
				dataIn = null;
				inStream = null;
			}
			levelStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}
	}
}
