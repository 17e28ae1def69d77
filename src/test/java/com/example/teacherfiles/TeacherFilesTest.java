/*
 * Robolectric tests that drive the file activity only through its widgets and check the result on
 * disk, in the text view or in the latest toast. Each test picks a memory with a radio button,
 * fills the directory, file and lines fields, then presses one action button. Internal memory
 * works under the activity's files directory. SD tests switch the shadowed external storage state
 * between steps. Raw tests use a raw resource named sample.
 */
package com.example.teacherfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherFilesTest {

	/**
	 * JUnit builds a new test instance for each test method, so every test starts with its own
	 * freshly set-up activity.
	 */
	private final TeacherFiles activity = Robolectric.buildActivity(TeacherFiles.class).setup().get();

	private String click(int memory, String dir, String file, String lines, int button) {
		// The memory is chosen before the fields are filled. The returned view text matters only
		// for read and list, since the other actions report through toasts.
		activity.findViewById(memory).performClick();
		((EditText) activity.findViewById(R.id.etDir)).setText(dir);
		((EditText) activity.findViewById(R.id.etFile)).setText(file);
		((EditText) activity.findViewById(R.id.etLines)).setText(lines);
		activity.findViewById(button).performClick();
		return ((TextView) activity.findViewById(R.id.tvShow)).getText().toString();
	}

	private File make(File root, String path, String text) throws Exception {
		File f = new File(root, path);
		// Creates the intermediate folders, such as docs/sub, so the write does not fail on a
		// missing parent.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		return f;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void startOpensTheScreenAndMenu() {
		for (int id : new int[] { R.id.rbInternal, R.id.rbSD, R.id.rbRaw, R.id.cbOverWrite, R.id.bWriteAppend,
				R.id.bRead, R.id.bDelete, R.id.bList, R.id.tvShow })
			assertNotNull(activity.findViewById(id));
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void writeAppendsUnlessOverwriteIsChecked() throws Exception {
		File f = new File(activity.getFilesDir(), "docs/a.txt");
		click(R.id.rbInternal, "docs", "a.txt", "one", R.id.bWriteAppend);
		click(R.id.rbInternal, "docs", "a.txt", "two", R.id.bWriteAppend);
		// Without overwrite each write appends its lines with a trailing newline, so "one" then
		// "two" gives "one\ntwo\n".
		assertEquals("one\ntwo\n", Files.readString(f.toPath()));
		// One click turns overwrite on, and it stays on for the rest of this test.
		activity.findViewById(R.id.cbOverWrite).performClick();
		click(R.id.rbInternal, "docs", "a.txt", "three", R.id.bWriteAppend);
		assertEquals("three\n", Files.readString(f.toPath()));
	}

	@Test
	public void readShowsTheLines() throws Exception {
		make(activity.getFilesDir(), "docs/a.txt", "one\ntwo");
		// The file has no final newline, yet the shown text ends every line with one.
		assertEquals("one\ntwo\n", click(R.id.rbInternal, "docs", "a.txt", "", R.id.bRead));
	}

	@Test
	public void deleteRemovesAFileButNotAFullFolder() throws Exception {
		File f = make(activity.getFilesDir(), "docs/a.txt", "one");
		// With an empty file name the target is the docs folder itself. It still holds a.txt, so
		// the delete fails and the message shows the folder path with a trailing slash.
		click(R.id.rbInternal, "docs", "", "", R.id.bDelete);
		assertEquals("There are problems deleting " + f.getParent() + "/. Maybe is a not empty dir", toast());
		click(R.id.rbInternal, "docs", "a.txt", "", R.id.bDelete);
		assertEquals(f + " has been deleted", toast());
		assertFalse(f.exists());
	}

	@Test
	public void listShowsFilesAndSubdirectories() throws Exception {
		File dir = new File(activity.getFilesDir(), "docs");
		make(dir, "sub/b.txt", "");
		make(dir, "a.txt", "");
		String shown = click(R.id.rbInternal, "docs", "", "", R.id.bList);
		assertTrue(shown.startsWith(dir + " Content:"));
		assertTrue(shown.contains("\n  Subdirectory: sub"));
		assertTrue(shown.contains("\n  File: a.txt"));
	}

	@Test
	public void internalErrorsAreReported() {
		File dir = new File(activity.getFilesDir(), "docs");
		// A write needs a file name. Reading a file never created and listing a folder never
		// created each give an error toast naming the path.
		click(R.id.rbInternal, "docs", "", "one", R.id.bWriteAppend);
		assertEquals("You should type a file", toast());
		click(R.id.rbInternal, "docs", "a.txt", "", R.id.bRead);
		assertEquals("Error reading file: " + new File(dir, "a.txt"), toast());
		click(R.id.rbInternal, "docs", "", "", R.id.bList);
		assertEquals("Error listing file: " + dir, toast());
	}

	@Test
	public void sdCardJobsFollowItsState() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "docs/a.txt");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(R.id.rbSD, "docs", "a.txt", "one", R.id.bWriteAppend);
		assertEquals("one\n", Files.readString(f.toPath()));

		// When the card is read-only, writes are refused but reads still work. The toast ends with
		// the raw state string.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		click(R.id.rbSD, "docs", "a.txt", "two", R.id.bWriteAppend);
		assertEquals("SD is not present of it's in READ ONLY Mode mounted_ro", toast());
		assertEquals("one\n", click(R.id.rbSD, "docs", "a.txt", "", R.id.bRead));

		// When the card is removed, the delete is refused and the file stays in place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(R.id.rbSD, "docs", "a.txt", "", R.id.bDelete);
		assertEquals("SD is not presentremoved", toast());
		assertTrue(f.exists());
	}

	@Test
	public void rawListsAndReadsItsResources() {
		// Raw memory ignores the directory field. Listing names the resource without an extension,
		// and reading shows its lines.
		assertEquals("RAW Content:\n  File: sample", click(R.id.rbRaw, "", "", "", R.id.bList));
		assertEquals("TeacherFiles\nA raw resource\n", click(R.id.rbRaw, "", "sample", "", R.id.bRead));
	}

	@Test
	public void rawRefusesWritesDeletesAndUnknownNames() {
		click(R.id.rbRaw, "", "nope", "", R.id.bRead);
		assertEquals("Error reading file: nope", toast());
		click(R.id.rbRaw, "", "sample", "one", R.id.bWriteAppend);
		assertEquals("You can't write in RAW memory", toast());
		click(R.id.rbRaw, "", "sample", "", R.id.bDelete);
		assertEquals("You can't delete in RAW memory", toast());
	}
}
