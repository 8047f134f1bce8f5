/*
 * Robolectric tests that drive MainActivity end to end over real image files written to external
 * storage. folder() writes the pictures, and MediaProviderStub answers the media query from them.
 * start() builds the activity and waits for the background scan to dismiss the progress dialog.
 * The remaining helpers click cells, folders and dialog buttons the way a user would. Each test
 * then checks the grid, the folder list, the selection counts per folder, deletion, or the
 * viewer's zoom and paging.
 */
package com.quasarel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarel.model.PictureDirectory;
import com.quasarel.stubs.MediaProviderStub;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // selectedPaths is static, so without this an earlier test's selections would carry into
        // this test's counts; dirCounts needs no clearing because onCreate replaces it.
        PictureGridAdapter.selectedPaths.clear();
        // The app's image query is routed to the stub, which lists the files under external
        // storage and keeps only rows whose type is one of the query's selection arguments.
        Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
    }

    /** A folder under external storage holding count pictures of width x height, named p0, p1... */
    static File folder(String name, int count, String extension, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            // Each picture is 100 px wider than the one before, so width 50 and height 40 give p0
            // 50x40, p1 150x40 and p2 250x40. extension is used both as the ImageIO format and as
            // the file suffix.
            ImageIO.write(new BufferedImage(width + i * 100, height, BufferedImage.TYPE_INT_RGB), extension, new File(dir, "p" + i + "." + extension));
        }
        return dir;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeping lets the background threads work in real time, while idleFor advances the
        // paused main looper so that results they posted get handled.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // After at most 500 rounds of 10 ms sleep, about 5 s, a condition that still fails makes
        // the test fail here.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts MainActivity as the launcher does and waits for its scan. */
    static MainActivity start() throws InterruptedException {
        // setup() runs the activity through create, start and resume, so loadImages has already
        // shown the dialog and started the scan.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !activity.progressDialog.isShowing());
        return activity;
    }

    static PictureGridAdapter grid(MainActivity activity) {
        return (PictureGridAdapter) activity.gridView.getAdapter();
    }

    static View cell(MainActivity activity, int position) {
        // No view is passed for recycling, so every call builds a fresh cell from the adapter's
        // current selection state.
        return grid(activity).getView(position, null, activity.gridView);
    }

    static void select(MainActivity activity, int position) {
        cell(activity, position).findViewById(R.id.ibSelect).performClick();
    }

    /** Opens the folder popup and picks the folder with that name. */
    static void pickFolder(MainActivity activity, String name) {
        activity.findViewById(R.id.btnDir).performClick();
        // initDirPopup built the list's adapter over activity.directories, so an index into that
        // list is also the row position.
        ListView list = (ListView) activity.dirPopup.getContentView();
        for (int i = 0; i < activity.directories.size(); i++) {
            if (((PictureDirectory) activity.directories.get(i)).getName().equals(name)) {
                // A null view is acceptable because MainActivity.onItemClick reads only the
                // position.
                list.performItemClick(null, i, i);
            }
        }
    }

    static String text(MainActivity activity) {
        return activity.selectedCountText.getText().toString();
    }

    static void confirmDelete(MainActivity activity, int button) {
        activity.findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs whatever the button click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger from fromX to toX (parts of the page's width) across the middle; a tap when equal. */
    static void swipe(View target, View page, float fromX, float toX) {
        long time = SystemClock.uptimeMillis();
        float width = page.getWidth(), y = page.getHeight() / 2f;
        target.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, width * fromX, y, 0));
        // When fromX equals toX, no moves are sent and the result is a tap. Otherwise ten moves
        // follow, 20 ms apart; for 0.8 to 0.1 each step moves 0.07 of the page's width.
        int steps = fromX == toX ? 0 : 10;
        for (int i = 1; i <= steps; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, width * (fromX + (toX - fromX) * i / steps), y, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(time, time + steps * 20 + 20, MotionEvent.ACTION_UP, width * toX, y, 0));
        // Advances the looper 100 ms so that delayed messages posted while the touch was handled
        // get delivered.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The wide picture is shown centred, times the view's width. */
    static void assertShownCentred(MatrixImageView page, int times) {
        RectF shown = new RectF(0, 0, page.imageWidth, page.imageHeight);
        // Maps the picture's own rectangle through the current matrix to get the area it covers on
        // screen.
        page.getImageMatrix().mapRect(shown);
        assertEquals(page.getWidth() / 2f, shown.centerX(), 0.5f);
        assertEquals(page.getHeight() / 2f, shown.centerY(), 0.5f);
        // The width check holds only for a picture wider in proportion than the view, since
        // fitting then fills the view's width; p1 in the viewer test is 700x200.
        assertEquals(page.getWidth() * times, shown.width(), 0.5f);
    }

    @Test
    public void opensOnTheLargestFolderWithCameraFirst() throws Exception {
        folder("Trip", 3, "jpg", 50, 40);
        folder("Camera", 2, "jpg", 50, 40);
        folder("Icons", 2, "png", 50, 40);
        MainActivity activity = start();
        // Trip has the most .jpg files (3), so it fills the grid.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Trip").getAbsolutePath(), grid(activity).dirPath);
        assertEquals(3, grid(activity).getCount());
        // Icons holds only .png files, so it is expected to be missing from the folder list.
        assertEquals(2, activity.directories.size());
        // Camera is expected first even though it holds fewer pictures than Trip.
        assertEquals("Camera", ((PictureDirectory) activity.directories.get(0)).getName());
        assertEquals("Trip", ((PictureDirectory) activity.directories.get(1)).getName());
    }

    @Test
    public void noPicturesShowsTheToastAndTheFolderButtonToo() throws Exception {
        // No folders are written, so the scan finds nothing.
        MainActivity activity = start();
        assertTrue(activity.noPicture);
        assertEquals(activity.getString(R.string.nopicture), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnDir).performClick();
        // The folder button then shows the same toast again rather than a popup, giving two toasts
        // in all.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.nopicture), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderPopupListsFoldersAndShowsThePickedOne() throws Exception {
        folder("A", 3, "jpg", 50, 40);
        File b = folder("B", 2, "jpg", 50, 40);
        MainActivity activity = start();
        activity.findViewById(R.id.btnDir).performClick();
        assertTrue(activity.dirPopup.isShowing());
        // The window is dimmed to 0.3 alpha while the popup is open; the check after dismissal
        // expects 1.0 again.
        assertEquals(0.3f, activity.getWindow().getAttributes().alpha, 0.01f);
        View row = activity.dirListAdapter.getView(1, null, null);
        assertEquals("B", ((TextView) row.findViewById(R.id.tvDirItemName)).getText().toString());
        assertEquals("2张", ((TextView) row.findViewById(R.id.tvDirItemCount)).getText().toString());
        ((ListView) activity.dirPopup.getContentView()).performItemClick(row, 1, 1);
        assertFalse(activity.dirPopup.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.01f);
        assertEquals(b.getAbsolutePath(), grid(activity).dirPath);
        assertEquals(2, grid(activity).getCount());
    }

    @Test
    public void selectionsAreCountedPerFolderAndSurviveASwitch() throws Exception {
        File a = folder("A", 3, "jpg", 50, 40);
        File b = folder("B", 2, "jpg", 50, 40);
        MainActivity activity = start();
        select(activity, 0);
        select(activity, 1);
        pickFolder(activity, "B");
        select(activity, 0);
        // The count is taken from the shared selectedPaths, so it totals 3 across both folders:
        // two in A and one in B.
        assertEquals("选中3张图片", text(activity));
        pickFolder(activity, "A");
        // The colour filter marks a selected cell, so A's first picture still shows as selected
        // after the switch, while its unselected third picture does not.
        assertNotNull(((ImageView) cell(activity, 0).findViewById(R.id.ivImage)).getColorFilter());
        assertNull(((ImageView) cell(activity, 2).findViewById(R.id.ivImage)).getColorFilter());
        select(activity, 0);
        select(activity, 1);
        // onSelect keeps a folder's entry at 0 after the folder's last picture is deselected,
        // whereas B's single selection leaves 1.
        assertEquals(0, MainActivity.dirCounts.get(a.getAbsolutePath()));
        assertEquals(1, MainActivity.dirCounts.get(b.getAbsolutePath()));
    }

    @Test
    public void tickShowsOnlyForANonZeroCount() throws Exception {
        folder("A", 1, "jpg", 50, 40);
        MainActivity activity = start();
        String a = grid(activity).dirPath;
        View row = activity.dirListAdapter.getView(0, null, null);
        ImageView tick = (ImageView) row.findViewById(R.id.ivTick);
        assertEquals(R.drawable.ic_action_tick_no, shadowOf(tick.getDrawable()).getCreatedFromResId());
        MainActivity.dirCounts.put(a, 1);
        // Passing the old row back rebinds the same tick view, so its drawable reflects the count
        // that was just put.
        activity.dirListAdapter.getView(0, row, null);
        assertEquals(R.drawable.ic_action_tick, shadowOf(tick.getDrawable()).getCreatedFromResId());
        MainActivity.dirCounts.put(a, 0);
        activity.dirListAdapter.getView(0, row, null);
        assertEquals(R.drawable.ic_action_tick_no, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // The tick is expected to return to the empty icon at a zero count. Rebinding at zero is
        // also expected to drop the folder's entry entirely.
        assertFalse(MainActivity.dirCounts.containsKey(a));
    }

    @Test
    public void deleteRemovesTheSelectedPicturesAndRescans() throws Exception {
        File a = folder("A", 3, "jpg", 50, 40);
        File b = folder("B", 2, "jpg", 50, 40);
        MainActivity activity = start();
        pickFolder(activity, "B");
        select(activity, 0);
        pickFolder(activity, "A");
        // The selections span two folders: one in B and two in A, with A shown when delete is
        // pressed.
        select(activity, 0);
        select(activity, 1);
        confirmDelete(activity, DialogInterface.BUTTON_POSITIVE);
        // Deleting is expected to rescan, so the test waits for the progress dialog to close
        // again.
        waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(1, a.list().length);
        assertEquals(1, b.list().length);
        // Both folders keep one picture each (3-2 in A, 2-1 in B). The grid still shows A, and
        // every selection count is cleared.
        assertEquals(1, grid(activity).getCount());
        assertEquals(activity.getString(R.string.deleteSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("选中0张图片", text(activity));
        assertTrue(MainActivity.dirCounts.isEmpty());
        assertEquals(1, activity.dirListAdapter.getDirectory(0).getCount());
        assertEquals(1, activity.dirListAdapter.getDirectory(1).getCount());
    }

    @Test
    public void deleteCancelledKeepsFilesAndTheLastPictureToastsNoFile() throws Exception {
        File a = folder("A", 1, "jpg", 50, 40);
        folder("B", 2, "jpg", 50, 40);
        MainActivity activity = start();
        pickFolder(activity, "A");
        select(activity, 0);
        // Cancelling must leave the file in place and keep the selection, so the second delete
        // still removes it.
        confirmDelete(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, a.list().length);
        confirmDelete(activity, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals(0, a.list().length);
        // A's only picture is gone, so the expected toast is noFile rather than deleteSuccess.
        assertEquals(activity.getString(R.string.noFile), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedPictureOpensFittedAndASwipePages() throws Exception {
        File dir = folder("Pics", 3, "jpg", 600, 200);
        MainActivity activity = start();
        cell(activity, 1).findViewById(R.id.ivImage).performClick();
        // Tapping cell 1 records the intent instead of starting the viewer, so the viewer is built
        // from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
        assertEquals(1, viewer.pager.getCurrentItem());
        // The page is found by the tag the loader put on it, which is the full path of picture 1.
        MatrixImageView page = (MatrixImageView) viewer.pager.findViewWithTag(new File(dir, grid(activity).getPath(1)).getPath());
        // baseScale stays 0 until setupMatrix runs from the pre-draw listener once the decoded
        // picture is set.
        waitFor(() -> page.getDrawable() != null && page.baseScale > 0);
        assertShownCentred(page, 1);
        swipe(viewer.pager, page, 0.5f, 0.5f);
        swipe(viewer.pager, page, 0.5f, 0.5f);
        // Two taps make a double tap, which doubles the fitted scale.
        assertShownCentred(page, 2);
        swipe(viewer.pager, page, 0.8f, 0.1f);
        // While zoomed in, the page keeps the swipe, so the pager stays on picture 1.
        assertEquals(1, viewer.pager.getCurrentItem());
        swipe(viewer.pager, page, 0.5f, 0.5f);
        swipe(viewer.pager, page, 0.5f, 0.5f);
        // A second double tap restores the fit, and the next swipe turns the page to picture 2.
        assertShownCentred(page, 1);
        swipe(viewer.pager, page, 0.8f, 0.1f);
        assertEquals(2, viewer.pager.getCurrentItem());
    }
}
