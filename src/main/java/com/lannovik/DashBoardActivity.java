/*
 * Lists the saved photobooks or photo calendars of one kind, picked by the launching intent's
 * "POS" extra (0 to 3), and creates new ones from photos picked by the user. Each kind has its own
 * folder under the external storage root. On start a background task parses every JSON file there,
 * writes it back, and gathers cover paths and bitmaps. A private adapter then shows the covers
 * four per row, with the list view's tag switching between normal mode ("0") and delete mode
 * ("1"). New items come from the picker (request 10). Their JSON is written through ConstantFile1
 * and the book or calendar editor is opened (request 999). Return from an editor rebuilds the list
 * through mycreate.
 */
package com.lannovik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lannovik.curlview.CalendarLandscape;
import com.lannovik.curlview.CalendarPotrate;
import com.lannovik.imagepick.MultiPhotoSelectActivity;
import com.lannovik.pojo.BookPOJO;
import com.lannovik.pojo.PagePojo;
import com.lannovik.pojo.PagePojoCal;

import java.io.File;
import java.util.ArrayList;

/**
 * Two request codes are used: 10 for the photo picker and 999 for the book and calendar editors.
 * Only a 999 result reloads the list, while any RESULT_OK result goes through the creation path.
 */
public class DashBoardActivity extends Activity implements OnClickListener {
    ListView listView_items;
    Animation animForDelete;
    /**
     * Set to the running instance in onCreate and never cleared here, so it holds the most
     * recently created dashboard.
     */
    public static DashBoardActivity dashboardActivity;
    /**
     * Filled by the load task in onCreate on a background thread and handed to the adapter only in
     * onPostExecute, after the loop has finished.
     */
    ArrayList<PojoForView> bookPojoPotrate;
    /**
     * Kind of item shown: 0 and 1 are the two book kinds, 2 and 3 the portrait and landscape
     * calendars. It stays -1 until onCreate reads the "POS" extra.
     */
    int pos = -1;
    private final String TAG = "DashBoardActivity";
    /**
     * Shown instead of opening the new book or calendar when its file can't be written.
     */
    private static final String NOT_SAVED = "Your photobook or calendar could not be saved on this phone. Please check its storage and try again.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        // The same animation object is started on every cover image of every row while delete mode
        // is on.
        animForDelete = AnimationUtils.loadAnimation(this, R.anim.delete_anim);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ApplicationClass.DEVICE_DENSITY = displaymetrics.densityDpi;
        // The hidden ".jd" folder and its remove.jpg copy of the removeimage drawable are rebuilt
        // on every create, and the file's absolute path is published through
        // ApplicationClass.DEFAUL_REMOVE_FULLPATH.
        File ecternalPath = Environment.getExternalStorageDirectory();
        File jdPath = new File(ecternalPath.getAbsolutePath() + "/.jd");
        jdPath.mkdirs();
        File fileRemove = new File(jdPath,"remove.jpg");
        ApplicationClass.copyDrawableTosdcard(this,R.drawable.removeimage,fileRemove);
        ApplicationClass.DEFAUL_REMOVE_FULLPATH = fileRemove.getAbsolutePath();

        dashboardActivity = this;
        setTopbar();
        // The value chosen here also fixes the folder, the JSON type parsed, the picker's minimum
        // size and the editor that is opened.
        pos = getIntent().getIntExtra("POS", -1);
        File f = null;
        // One folder per kind: pBook for 0, LBook for 1, PCalendar for 2, LCalendar for 3. mkdirs
        // below creates it on first use, so an empty folder leads straight to the picker.
        if (pos == 0) {
            f = new File(ecternalPath.getAbsolutePath()
                    + "/.68photobook/pBook");
        } else if (pos == 1) {
            f = new File(ecternalPath.getAbsolutePath()
                    + "/.68photobook/LBook");
        } else if (pos == 2) {
            f = new File(ecternalPath.getAbsolutePath()
                    + "/.68photobook/PCalendar");
        } else if (pos == 3) {
            f = new File(ecternalPath.getAbsolutePath()
                    + "/.68photobook/LCalendar");
        }
        f.mkdirs();
        bookPojoPotrate = new ArrayList<PojoForView>();
        // The directory is listed on the UI thread and only parsing runs in the background.
        // listFiles returns null when the folder can't be read, which the loop checks for.
        final File[] list = f.listFiles();

        // Loads every saved book or calendar, rewrites it after checking its images and collects the covers
        new AsyncTask<String, Integer, String>() {

            // Modal "Loading..." dialog, shown before the background work starts and dismissed
            // first thing in onPostExecute.
            ProgressDialog pd;

            @Override
            protected void onPreExecute() {
                pd = ProgressDialog.show(DashBoardActivity.this, "", "Loading...");
            }

            @Override
            protected String doInBackground(String... params) {
                System.out.println("Pos " + pos);
                if (list != null) {
                    for (int j = 0; j < list.length; j++) {
                        String coverpath = "";
                        if (pos == 0 || pos == 1) {
                            // Book files are read as BookPOJO. Each one passes through
                            // checkAllImageExist and is then written back under its own stored
                            // file name, so whatever that check changes is persisted before the
                            // cover is read.
                            String json = ConstantFile1.readFileAsString(list[j]);
                            BookPOJO pojo = new Gson().fromJson(json,
                                    BookPOJO.class);

                            // A file that parses to null still gets a grid entry, but its cover
                            // path stays "" instead of a real path.
                            if (pojo != null) {
                                pojo = ApplicationClass.checkAllImageExist(pojo);


                                json = new Gson().toJson(pojo);
                                if (pos == 0) {
                                    // The true flag with an existing file name is the same form
                                    // used in onActivityResult for the second save of a new item,
                                    // when the name is already known.
                                    new ConstantFile1().writeFileOfPotrateBook(json, DashBoardActivity.this, true,
                                            pojo.getFileName());
                                } else {
                                    new ConstantFile1().writeFileOfLandscapeBook(json, DashBoardActivity.this, true,
                                            pojo.getFileName());
                                }
                                coverpath = pojo.getCoverImage();
                            }
                        } else if (pos == 2 || pos == 3) {
                            // Calendar files are read as CalendarPojo and go through the matching
                            // image check and rewrite. The cover is the top image of the first
                            // page, so a calendar with an empty page list has no cover to take.
                            String json = ConstantFile1.readFileAsString(list[j]);
                            CalendarPojo pojo = new Gson().fromJson(json,
                                    CalendarPojo.class);
                            pojo = ApplicationClass.checkAllImageExistCalendar(pojo);
                            json = new Gson().toJson(pojo);
                            if (pos == 2) {
                                new ConstantFile1().writeFileOfCalendar(json, DashBoardActivity.this,
                                        true, pojo.getFileName());
                            } else {
                                new ConstantFile1().writeFileOfCalendarLandscape(json, DashBoardActivity.this,
                                        true, pojo.getFileName());
                            }
                            pojo.setPotrate(pos==2);
                            coverpath = pojo.getPageList().get(0)
                                    .getTop_image_path();
                        }

                        // Every listed file yields exactly one entry, in listFiles order. A later
                        // delete finds its file through objectPath.
                        PojoForView pojobook = new PojoForView();
                        pojobook.setObjectPath(list[j].getAbsolutePath());
                        pojobook.setCoverpath(coverpath);
                        pojobook.setFileName(list[j].getName());
                        System.out.println("coverPath " + coverpath);
                        // Decoding is done here, off the UI thread, so getView can usually use the
                        // cached bitmap. A null result is retried lazily by the adapter.
                        if (coverpath != null) {
                            pojobook.setCoverBitmap(ApplicationClass.decodeFile(new File(coverpath), 250));
                        }
                        bookPojoPotrate.add(pojobook);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                pd.dismiss();
                listView_items = (ListView) findViewById(R.id.listView_items);
                // Tag "0" starts the grid in normal mode, where tapping a cover opens it and the
                // delete buttons are hidden.
                listView_items.setTag("0");
                listView_items.setAdapter(new DAshBoardAdapter(DashBoardActivity.this, bookPojoPotrate));

                // With no saved items the picker opens at once. Otherwise the user first chooses
                // between creating a new item and editing an existing one.
                if (bookPojoPotrate.size() == 0) {
                    callPicker(pos);
                } else {
                    alertForEditOrAddAlbum();
                }
            }
        }.execute("");
    }

    private void setTopbar() {
        ImageButton imageButton_add = (ImageButton) findViewById(R.id.imageButton_add);
        ImageButton imageButton_carosel_home = (ImageButton) findViewById(R.id.imageButton_carosel_home);
        ImageButton imageButton_cart = (ImageButton) findViewById(R.id.imageButton_cart);
        ImageButton imageButton_delete = (ImageButton) findViewById(R.id.imageButton_delete);
        imageButton_carosel_home.setOnClickListener(this);
        imageButton_add.setOnClickListener(this);
        imageButton_cart.setOnClickListener(this);
        imageButton_delete.setOnClickListener(this);
    }

    /**
     * Opens the photo picker with a minimum selection size. Example: pos 0 or 1 sends MINSIZE 20,
     * while 2, 3 or an unset -1 sends 13.
     */
    private void callPicker(int pos) {

        int minsize = 13;
        if (pos == 0 || pos == 1
                )
            minsize = 20;
        // Request code 10 is handled by the RESULT_OK branch of onActivityResult. It does not
        // trigger the request-999 reload.
        startActivityForResult(
                new Intent(DashBoardActivity.this, MultiPhotoSelectActivity.class)
                        .putExtra("MINSIZE", minsize),
                10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            Log.i(TAG, "requestCode " + requestCode);
            Log.i(TAG, "resultCode " + resultCode);
            Log.i(TAG, "data " + data.getExtras());
            final ArrayList<String> selectedItems;
            // The picker returns the chosen file paths in "SELECTEDLIST", in selection order, and
            // that order drives both calendar pages and book page layout.
            selectedItems = data.getStringArrayListExtra("SELECTEDLIST");
            // When pos is still -1 it is read again from the intent and nothing is created in this
            // call.
            if (pos == -1) {
                pos = this.getIntent().getIntExtra("POS", -1);
            } else if (pos == 2 || pos == 3) {
                // photo calendar
                CalendarPojo calpojo = new CalendarPojo();
                // One calendar page per selected photo, in order. Only the first page gets true as
                // its first argument, so 13 photos give 1 flagged page and 12 unflagged ones.
                ArrayList<PagePojoCal> pagecallist = new ArrayList<>();
                for (int i = 0; i < selectedItems.size(); i++) {
                    if (i == 0) {
                        pagecallist.add(new PagePojoCal(true, null, selectedItems.get(i)));
                    } else {
                        pagecallist.add(new PagePojoCal(false, null, selectedItems.get(i)));
                    }
                }

                calpojo.setPageList(pagecallist);

                if (pos == 2) {
                    calpojo.setPotrate(true);
                    String calobj = new Gson().toJson(calpojo);
                    // Saving is done in two steps. The first call with false and "" returns the
                    // name of the file created, or null if it failed. The name is then stored
                    // inside the object and the JSON is rewritten to that same file, so the saved
                    // data knows its own file name.
                    String fileName = new ConstantFile1().writeFileOfCalendar(calobj, this, false, "");
                    // On failure the user sees NOT_SAVED and the editor is not opened; the later
                    // reload check still runs because it only depends on the request code.
                    if (fileName == null) {
                        ApplicationClass.showDialog(this, NOT_SAVED);
                        return;
                    }
                    calpojo.setFileName(fileName);
                    calobj = new Gson().toJson(calpojo);
                    new ConstantFile1().writeFileOfCalendar(calobj, this, true, fileName);
                    // The editor receives the JSON that already contains the file name. Request
                    // 999 makes the grid reload when the editor returns.
                    startActivityForResult(new Intent(this, CalendarPotrate.class).putExtra("CALOBJ", calobj),
                            999);
                } else {
                    calpojo.setPotrate(false);
                    String calobj = new Gson().toJson(calpojo);
                    // Same two-step save as the portrait branch above, but through the landscape
                    // writer and with the portrait flag set to false.
                    String fileName = new ConstantFile1().writeFileOfCalendarLandscape(calobj, this, false, "");
                    if (fileName == null) {
                        ApplicationClass.showDialog(this, NOT_SAVED);
                        return;
                    }
                    calpojo.setFileName(fileName);
                    calobj = new Gson().toJson(calpojo);
                    new ConstantFile1().writeFileOfCalendarLandscape(calobj, this, true, fileName);
                    startActivityForResult(new Intent(this, CalendarLandscape.class).putExtra("CALOBJ",
                                    calobj),
                            999);
                }

            } else {

                // Book creation: page layout runs on a background thread and the save and editor
                // launch run in onPostExecute. This order matters, because onPostExecute reads the
                // pageList field that doInBackground fills.
                new AsyncTask<String, Void, String>() {
                    ProgressDialog pd;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        pd = ProgressDialog.show(DashBoardActivity.this, "", "Adding Photos...");
                    }

                    @Override
                    protected String doInBackground(String... params) {
                        // The return value is ignored and the result is read from the pageList
                        // field instead. createAllpages replaces that field with a fresh list each
                        // time.
                        createAllpages(selectedItems);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);
                        pd.dismiss();
                        int size = selectedItems.size();

                        switch (pos) {

                            case 0:
                                // Cover for a portrait book is the first portrait photo, or index
                                // 0 if none is portrait. Example: orientations L, L, P give cover
                                // 2.
                                int cover = 0;
                                for (int i = 0; i < size; i++) {
                                    if (ApplicationClass.isPotrate(selectedItems.get(i))) {
                                        cover = i;
                                        break;
                                    }
                                }

                                String stringbook;
                                Gson gson = new Gson();
                                /**
                                 * book pojo
                                 */
                                BookPOJO bookPOJO = new BookPOJO(false, pageList);
                                PagePojo page;
                                {
                                    page = new PagePojo();
                                    page.setCover(true);
                                    bookPOJO.setCoverImage(selectedItems.get(cover));
                                }
                                stringbook = gson.toJson(bookPOJO);
                                // Same two-step save as the calendars: create a file to learn its
                                // name, store the name in the book, then rewrite it.
                                String filename = new ConstantFile1().writeFileOfPotrateBook(stringbook, DashBoardActivity.this, false, "");
                                // break leaves the switch, so a failed save shows NOT_SAVED and
                                // opens no editor.
                                if (filename == null) {
                                    ApplicationClass.showDialog(DashBoardActivity.this, NOT_SAVED);
                                    break;
                                }
                                bookPOJO.setFileName(filename);
                                stringbook = gson.toJson(bookPOJO);
                                new ConstantFile1().writeFileOfPotrateBook(stringbook, DashBoardActivity.this, true, filename);
                                // SKIPENABLE is false for a newly created book and true when an
                                // existing book is opened from the grid. The original selection
                                // also goes along as SELECTEDLIST.
                                startActivityForResult(new Intent(DashBoardActivity.this, PhotoBookCoverselectActivity.class)
                                                .putExtra("POS", pos).putExtra("COVERPATH", selectedItems.get(cover))
                                                .putExtra("BOOKPOJO", stringbook).putExtra("SKIPENABLE", false)
                                                .putStringArrayListExtra("SELECTEDLIST", selectedItems),
                                        999);
                                break;
                            case 1:
                                // The landscape book mirrors case 0 but looks for the first photo
                                // that isPotrate rejects. Example: P, L, L gives index 1, and all
                                // portrait falls back to 0.
                                int coveralbum = 0;
                                for (int i = 0; i < size; i++) {
                                    if (!ApplicationClass.isPotrate(selectedItems.get(i))) {
                                        coveralbum = i;
                                        break;
                                    }
                                }

                                String stringbook1;
                                Gson gson1 = new Gson();
                                /**
                                 * book pojo
                                 */
                                BookPOJO bookPOJO1 = new BookPOJO(false, pageList);
                                bookPOJO1.setCoverImage(selectedItems.get(coveralbum));
                                stringbook1 = gson1.toJson(bookPOJO1);
                                String filename1 = new ConstantFile1().writeFileOfLandscapeBook(stringbook1, DashBoardActivity.this, false, "");
                                if (filename1 == null) {
                                    ApplicationClass.showDialog(DashBoardActivity.this, NOT_SAVED);
                                    break;
                                }
                                bookPOJO1.setFileName(filename1);
                                stringbook1 = gson1.toJson(bookPOJO1);
                                new ConstantFile1().writeFileOfLandscapeBook(stringbook1, DashBoardActivity.this, true, filename1);
                                startActivityForResult(new Intent(DashBoardActivity.this, PhotoBookCoverselectActivity.class)
                                                .putExtra("POS", pos).putExtra("SKIPENABLE", false)
                                                .putExtra("COVERPATH", selectedItems.get(coveralbum))
                                                .putExtra("BOOKPOJO", stringbook1)
                                                .putStringArrayListExtra("SELECTEDLIST", selectedItems),
                                        999);

                                break;

                        }

                    }

                }.execute("");
            }
            // This runs on every RESULT_OK, including the pos -1 branch. For books it runs before
            // the background task has saved anything.
            ApplicationClass.logEntry(ApplicationClass.uniqueDate, "Book Created");

        }
        // The check does not depend on resultCode, so even a cancelled editor reloads the grid
        // from disk.
        if (requestCode == 999) {
            mycreate();
        }
    }

    @Override
    public void onBackPressed() {
        // While the grid is in delete mode, Back only leaves that mode and redraws. listView_items
        // is null until the first load finishes, and Back then falls through to the default
        // behaviour.
        if (listView_items != null && listView_items.getTag() == "1") {
            listView_items.setTag("0");
            ((BaseAdapter) listView_items.getAdapter()).notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Rebuilds the grid on the UI thread from the files on disk. Unlike the first load it does not
     * check images or rewrite files, and it keeps whatever list tag, and so whatever mode, is
     * already set.
     */
    private void mycreate() {
        pos = this.getIntent().getIntExtra("POS", -1);
        pos = this.getIntent().getIntExtra("POS", -1);
        File ecternalPath = Environment.getExternalStorageDirectory();
        File f = null;
        if (pos == 0)
            f = new File(ecternalPath.getAbsolutePath()
                    + "/.68photobook/pBook");
        else if (pos == 1)
            f = new File(ecternalPath.getAbsolutePath()
                    + "/.68photobook/LBook");
        else if (pos == 2)
            f = new File(ecternalPath.getAbsolutePath()
                    + "/.68photobook/PCalendar");
        else if (pos == 3)
            f = new File(ecternalPath.getAbsolutePath()
                    + "/.68photobook/LCalendar");
        f.mkdirs();
        // A local list, so the field bookPojoPotrate keeps the entries of the first load while the
        // adapter gets this new list.
        ArrayList<PojoForView> bookPojoPotrate = new ArrayList<>();
        File[] list = f.listFiles();
        for (int j = 0; j < list.length; j++) {
            String coverpath = "";
            if (pos == 0 || pos == 1
                    ) {
                String json = ConstantFile1.readFileAsString(list[j]);
                BookPOJO pojo = new Gson().fromJson(json, BookPOJO.class);
                // Only the cover path is needed here, taken from the book's cover image or from
                // the calendar's first page top image, as in the first load.
                coverpath = pojo.getCoverImage();
            } else if (pos == 2 || pos == 3
                    ) {
                String json = ConstantFile1.readFileAsString(list[j]);
                CalendarPojo pojo = new Gson().fromJson(json, CalendarPojo.class);
                pojo.setPotrate(pos==2);
                coverpath = pojo.getPageList().get(0).getTop_image_path();
            }
            PojoForView pojobook = new PojoForView();
            pojobook.setObjectPath(list[j].getAbsolutePath());
            pojobook.setCoverpath(coverpath);
            // Covers are decoded synchronously here, so a large folder delays the UI thread before
            // the list is shown.
            if (coverpath != null) {
                pojobook.setCoverBitmap(ApplicationClass.decodeFile(new File(coverpath), 250));
            }
            pojobook.setFileName(list[j].getName());

            bookPojoPotrate.add(pojobook);
        }
        listView_items = (ListView) findViewById(R.id.listView_items);
        listView_items.setAdapter(new DAshBoardAdapter(DashBoardActivity.this, bookPojoPotrate));
    }

    /**
     * Output of the page layout step. It is replaced by each createAllpages call and read by the
     * book branches of onActivityResult.
     */
    ArrayList<PagePojo> pageList = new ArrayList<>();

    /**
     * Resets pageList and lays out all selected photos into pages. The prints only report the page
     * count and the image count of each page.
     */
    private ArrayList<PagePojo> createAllpages(ArrayList<String> selectedItems) {
        pageList = new ArrayList<>();
        createSinglePageDynamic(selectedItems);
        System.out.println("pageList size " + pageList.size());
        for (int u = 0; u < pageList.size(); u++) {
            System.out.println("page NO  " + u + " image size " + pageList.get(u).getPageImagesPath().size());
        }
        return pageList;
    }

    /**
     * Greedy layout: from the front of the remaining paths, take a page of 4 if all four share an
     * orientation, else 3, else 2, else 1, then recurse on what is left. Example: P, P, L, L, L, P
     * gives pages of 2 (P, P), 3 (L, L, L) and 1 (P).
     */
    private void createSinglePageDynamic(ArrayList<String> remainimagepath1) {

        System.out.println("DashBoardActivity.createSinglePageDynamic()");
        System.out.println("remainimagepath1.size " + remainimagepath1.size());
        // Works on a copy, so the caller's selectedItems, which is later sent to the editor, is
        // never shortened.
        ArrayList<String> remainimagepath = new ArrayList<>(remainimagepath1);
        // Each check gets its own copy. Larger pages are tried first and a smaller check runs only
        // when the larger one returned null.
        PagePojo page4 = checkAndCreate4imagePage(new ArrayList<String>(remainimagepath));
        PagePojo page3 = null;
        PagePojo page2 = null;
        if (page4 == null) {
            page3 = checkAndCreate3imagePage(new ArrayList<String>(remainimagepath));
            if (page3 == null) {
                page2 = checkAndCreate2imagePage(new ArrayList<String>(remainimagepath));
            }
        }

        if (page4 != null) {
            System.out.println("4 image create ");
            pageList.add(page4);
            // Indices are removed from highest to lowest so each earlier index still points at the
            // same element. Removing 0 first would shift the rest left and drop the wrong paths.
            remainimagepath.remove(3);
            remainimagepath.remove(2);
            remainimagepath.remove(1);
            remainimagepath.remove(0);

        } else if (page3 != null) {
            pageList.add(page3);
            remainimagepath.remove(2);
            remainimagepath.remove(1);
            remainimagepath.remove(0);

        } else if (page2 != null) {
            pageList.add(page2);
            remainimagepath.remove(1);
            remainimagepath.remove(0);

        } else {
            // An empty list adds no page, which also ends the recursion when the picker returns no
            // photos.
            if (remainimagepath.size() > 0) {
                pageList.add(checkAndCreate1imagePage(remainimagepath));
                remainimagepath.remove(0);
            }

        }

        // Every pass removes at least one path, so the recursion ends. Its depth equals the number
        // of pages created.
        if (remainimagepath.size() > 0)
            createSinglePageDynamic(remainimagepath);
    }

    @Override
    public void onClick(View v) {
        // Add opens the picker for the current kind and Home finishes the activity. Delete toggles
        // the list tag between "0" and "1" and redraws every row so buttons, animations and click
        // handlers follow the new mode.
        switch (v.getId()) {
            case R.id.imageButton_carosel_home:
                finish();
                break;
            case R.id.imageButton_add:
                callPicker(pos);

                break;
            case R.id.imageButton_cart:
                break;
            case R.id.imageButton_delete:
                if (listView_items.getTag() == "0") {
                    listView_items.setTag("1");
                    ((BaseAdapter) listView_items.getAdapter()).notifyDataSetChanged();
                } else {
                    listView_items.setTag("0");
                    ((BaseAdapter) listView_items.getAdapter()).notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * One grid entry: the JSON file path used for delete and open, the cover image path, a cover
     * bitmap decoded lazily and cached, and the file name.
     */
    private class PojoForView {
        private String objectPath;
        private String coverpath;
        private Bitmap coverBitmap;
        private String fileName;

        public Bitmap getCoverBitmap() {
            return coverBitmap;
        }

        public void setCoverBitmap(Bitmap coverBitmap) {
            this.coverBitmap = coverBitmap;
        }

        public String getCoverpath() {
            return coverpath;
        }

        public void setCoverpath(String coverpath) {
            this.coverpath = coverpath;
        }

        public String getObjectPath() {
            return objectPath;
        }

        public void setObjectPath(String objectPath) {
            this.objectPath = objectPath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

    /**
     * Lays out the entries four to a row. Row p shows entries 4p to 4p+3, and each slot is filled
     * only when its index is in range and its cover path is not null.
     */
    private class DAshBoardAdapter extends BaseAdapter {
        ArrayList<PojoForView> listbook;
        Activity act;

        private DAshBoardAdapter(Activity act, ArrayList<PojoForView> listbook) {
            this.act = act;
            this.listbook = listbook;
        }

        @Override
        public int getCount() {
            int size = listbook.size();
            // Rows are size/4 + 3, which is always at least two more than needed. Example: 5
            // entries give 1 + 3 = 4 rows, 2 filled and 2 blank.
            return (size / 4) + 3;
        }

        @Override
        public Object getItem(int position) {
            // Item lookups return null and 0. The grid is drawn only through getView and never
            // through item ids.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            System.out.println("position  " + position);
            // A new row view is inflated on every call and convertView is not reused, so no
            // listener or visibility from an earlier row carries over.
            convertView = act.getLayoutInflater().inflate(
                    R.layout.row_list_dashboard, parent, false);
            ViewHolder viewholder = new ViewHolder();
            viewholder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            viewholder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
            viewholder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
            viewholder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
            viewholder.imageButton1 = (ImageButton) convertView.findViewById(R.id.imageButton1);
            viewholder.imageButton2 = (ImageButton) convertView.findViewById(R.id.imageButton2);
            viewholder.imageButton3 = (ImageButton) convertView.findViewById(R.id.imageButton3);
            viewholder.imageButton4 = (ImageButton) convertView.findViewById(R.id.imageButton4);
            // In delete mode all four image views animate, even empty ones in blank rows.
            if (listView_items.getTag() == "1") {
                viewholder.imageView1.startAnimation(
                        animForDelete);
                viewholder.imageView2.startAnimation(
                        animForDelete);
                viewholder.imageView3.startAnimation(
                        animForDelete);
                viewholder.imageView4.startAnimation(
                        animForDelete);
            }
            convertView.setTag(viewholder);
            // Slot 1 of the row. Its delete button is visible only in delete mode, which is the
            // only time it can be tapped.
            if ((position * 4) < listbook.size() && listbook.get(position * 4).getCoverpath() != null) {

                if (listView_items.getTag() == "1") {
                    viewholder.imageButton1.setVisibility(
                            View.VISIBLE);
                } else {
                    viewholder.imageButton1.setVisibility(
                            View.INVISIBLE);
                }
                // The bitmap cached on the entry is used first. Otherwise the cover is decoded
                // again and the result, even null, is stored, and a null result shows the platform
                // gallery icon.
                if (listbook.get(position * 4).getCoverBitmap() != null) {
                    viewholder.imageView1.setImageBitmap(listbook.get(position * 4).getCoverBitmap());
                } else {
                    Bitmap bit = ApplicationClass.decodeFile(new File(listbook.get(position * 4).getCoverpath()), 250);
                    listbook.get(position * 4).setCoverBitmap(bit);
                    if (bit != null)
                        viewholder.imageView1.setImageBitmap(bit);
                    else
                        viewholder.imageView1.setImageResource(android.R.drawable.ic_menu_gallery);
                }
                // Tapping a cover opens it only in normal mode. In delete mode no open listener is
                // attached, so a tap does nothing.
                if (listView_items.getTag() == "0") {
                    viewholder.imageView1.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickIkmageButton(position * 4);

                        }
                    });
                }
                // The delete listener is attached in both modes. It is reachable only while the
                // button is visible.
                viewholder.imageButton1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteBook(position * 4);
                    }
                });

            }
            // Slot 2 repeats slot 1's steps for index 4p+1.
            if (((position * 4) + 1) < listbook.size() && listbook.get((position * 4) + 1).getCoverpath() != null) {
                if (listView_items.getTag() == "1") {
                    viewholder.imageButton2.setVisibility(
                            View.VISIBLE);
                } else {
                    viewholder.imageButton2.setVisibility(
                            View.INVISIBLE);
                }
                if (listbook.get(position * 4 + 1).getCoverBitmap() != null) {
                    viewholder.imageView2.setImageBitmap(listbook.get(
                            position * 4 + 1).getCoverBitmap());
                } else {
                    Bitmap bit = ApplicationClass.decodeFile(new File(listbook.get(position * 4 + 1)
                            .getCoverpath()), 250);
                    listbook.get(position * 4 + 1).setCoverBitmap(bit);
                    if (bit != null)
                        viewholder.imageView2.setImageBitmap(bit);
                    else
                        viewholder.imageView2.setImageResource(android.R.drawable.ic_menu_gallery);
                }
                if (listView_items.getTag() == "0") {
                    viewholder.imageView2.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickIkmageButton(position * 4 + 1);

                        }
                    });
                }
                viewholder.imageButton2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteBook(position * 4 + 1);
                    }
                });
            }
            // Slot 3 repeats the same steps for index 4p+2.
            if (((position * 4) + 2) < listbook.size() && listbook.get((position * 4) + 2).getCoverpath() != null) {
                if (listView_items.getTag() == "1") {
                    viewholder.imageButton3.setVisibility(
                            View.VISIBLE);
                } else {
                    viewholder.imageButton3.setVisibility(
                            View.INVISIBLE);
                }
                if (listbook.get(position * 4 + 2).getCoverBitmap() != null) {
                    viewholder.imageView3.setImageBitmap(listbook.get(
                            position * 4 + 2).getCoverBitmap());
                } else {
                    Bitmap bit = ApplicationClass.decodeFile(new File(listbook.get(position * 4 + 2).getCoverpath()), 250);
                    listbook.get(position * 4 + 2).setCoverBitmap(bit);
                    if (bit != null)
                        viewholder.imageView3.setImageBitmap(bit);
                    else
                        viewholder.imageView3.setImageResource(android.R.drawable.ic_menu_gallery);
                }
                if (listView_items.getTag() == "0") {
                    viewholder.imageView3.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickIkmageButton(position * 4 + 2);

                        }
                    });
                }
                viewholder.imageButton3.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteBook(position * 4 + 2);
                    }
                });
            }
            // Slot 4 repeats the same steps for index 4p+3.
            if (((position * 4) + 3) < listbook.size() && listbook.get((position * 4) + 3).getCoverpath() != null) {
                if (listView_items.getTag() == "1") {
                    viewholder.imageButton4.setVisibility(
                            View.VISIBLE);
                } else {
                    viewholder.imageButton4.setVisibility(
                            View.INVISIBLE);
                }
                if (listbook.get(position * 4 + 3).getCoverBitmap() != null) {
                    viewholder.imageView4.setImageBitmap(listbook.get(
                            position * 4 + 3).getCoverBitmap());
                } else {
                    Bitmap bit = ApplicationClass.decodeFile(new File(listbook.get(position * 4 + 3).getCoverpath()), 250);
                    listbook.get(position * 4 + 3).setCoverBitmap(bit);
                    if (bit != null)
                        viewholder.imageView4.setImageBitmap(bit);
                    else
                        viewholder.imageView4.setImageResource(android.R.drawable.ic_menu_gallery);
                }
                if (listView_items.getTag() == "0") {
                    viewholder.imageView4.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickIkmageButton(position * 4 + 3);

                        }
                    });
                }
                viewholder.imageButton4.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteBook(position * 4 + 3);
                    }
                });
            }
            return convertView;
        }

        /**
         * Asks for confirmation, then deletes the entry's JSON file and removes the entry. Later
         * entries move up one slot and every row is redrawn. Any exception is only printed, which
         * leaves the entry in place.
         */
        private void deleteBook(final int i) {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(DashBoardActivity.this);
            alert.setTitle(getString(R.string.app_name));
            alert.setMessage("Are you sure you want to delete this item?");
            alert.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                File file = new File(
                                        listbook.get(i).getObjectPath());
                                file.delete();
                                listbook.remove(i);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            alert.setNegativeButton("Cancel", null);
            alert.create().show();

        }

        /**
         * Opens a saved item in its editor with request 999, so the grid reloads from disk on
         * return. Books go to the cover selection screen with SKIPENABLE true. Calendars have
         * their portrait flag set from pos and open the portrait or landscape calendar view.
         */
        private void clickIkmageButton(int pos1) {
            ApplicationClass.logEntry(ApplicationClass.uniqueDate, "User Editing Book");
            // The book branches send the raw JSON from the file. Only the calendar branch parses
            // and re-serialises it, to set the portrait flag.
            if (pos == 0) {
                String objectPath = listbook.get(pos1).getObjectPath();
                String json = ConstantFile1.readFileAsString(new File(objectPath));
                BookPOJO pojo = new Gson().fromJson(json, BookPOJO.class);
                startActivityForResult(
                        new Intent(DashBoardActivity.this,
                                PhotoBookCoverselectActivity.class)
                                .putExtra("SKIPENABLE", true).putExtra("POS", pos)
                                .putExtra("COVERPATH", pojo.getCoverImage())
                                .putExtra("BOOKPOJO", json),
                        999);

            } else if (pos == 1) {
                String objectPath = listbook.get(pos1).getObjectPath();
                String json = ConstantFile1.readFileAsString(new File(objectPath));
                BookPOJO pojo = new Gson().fromJson(json, BookPOJO.class);
                startActivityForResult(
                        new Intent(DashBoardActivity.this,
                                PhotoBookCoverselectActivity.class)
                                .putExtra("SKIPENABLE", true).putExtra("POS", pos)
                                .putExtra("COVERPATH", pojo.getCoverImage())
                                .putExtra("BOOKPOJO", json),
                        999);
            }else if (pos == 2 || pos == 3) {

                        // The portrait flag is not taken from the file; pos decides it, with 2
                        // giving true and 3 giving false.
                        String objectPath = listbook.get(pos1).getObjectPath();
                        String json = ConstantFile1.readFileAsString(new File(objectPath));
                        CalendarPojo pojo = new Gson().fromJson(json, CalendarPojo.class);
                        pojo.setPotrate(pos == 2);
                        String calobj = new Gson().toJson(pojo);
                        json = new Gson().toJson(pojo);

                startActivityForResult(new Intent(DashBoardActivity.this, pos == 2 ? CalendarPotrate.class : CalendarLandscape.class).putExtra("CALOBJ", calobj), 999);


            }
        }

        /**
         * Holds the four image views and four delete buttons of one row and is stored as the row
         * view's tag.
         */
        class ViewHolder {
            ImageView imageView1, imageView2, imageView3, imageView4;
            ImageButton imageButton1, imageButton2, imageButton3, imageButton4;
        }
    }

    /**
     * Shown when saved items exist. Yes opens the picker for the current kind, and No just closes
     * the dialog and leaves the grid for editing.
     */
    private void alertForEditOrAddAlbum() {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(DashBoardActivity.this);
        alert.setTitle(getString(R.string.app_name));
        alert.setMessage("To create a New Photobook or Photo Calendar please click Yes.\nTo edit an existing Photobook or Photo Calendar click No");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                callPicker(pos);
            }
        });
        alert.setNegativeButton("No", null);
        alert.create().show();
    }

    /**
     * Returns a page of the first four paths only when all four report the same orientation from
     * isPotrate, otherwise null. Fewer than four paths also returns null. Example: P, P, P, L
     * fails, so the 3-image check is tried next.
     */
    private PagePojo checkAndCreate4imagePage(ArrayList<String> remainImagePath) {
        int sizeofImages = remainImagePath.size();
        System.out.println("4image create remainImagePath " + remainImagePath);
        System.out.println("4image create size " + remainImagePath.size());
        PagePojo page = null;
        if (sizeofImages >= 4) {
            // all four portrait or all four landscape
            if ((ApplicationClass.isPotrate(remainImagePath.get(0)) &&
                    ApplicationClass.isPotrate(remainImagePath.get(1)) &&
                    ApplicationClass.isPotrate(remainImagePath.get(2)) &&
                    ApplicationClass.isPotrate(remainImagePath.get(3)))
                    ||
                    (!ApplicationClass.isPotrate(remainImagePath.get(0)) &&
                            !ApplicationClass.isPotrate(remainImagePath.get(1)) &&
                            !ApplicationClass.isPotrate(remainImagePath.get(2)) &&
                            !ApplicationClass.isPotrate(remainImagePath.get(3)))) {
                page = new PagePojo();
                ArrayList<String> listString = new ArrayList<String>();
                listString.add(remainImagePath.get(0));
                listString.add(remainImagePath.get(1));
                listString.add(remainImagePath.get(2));
                listString.add(remainImagePath.get(3));
                page.setPageImagesPath(listString);
                return page;
            }

        }

        return null;
    }

    /**
     * Same rule for the first three paths. Example: L, L, L, P gives a page of the three
     * landscapes and leaves P for the next pass.
     */
    private PagePojo checkAndCreate3imagePage(ArrayList<String> remainImagePath) {
        if (remainImagePath.size() >= 3) {
            // all three portrait or all three landscape
            if ((ApplicationClass.isPotrate(remainImagePath.get(0)) &&
                    ApplicationClass.isPotrate(remainImagePath.get(1)) &&
                    ApplicationClass.isPotrate(remainImagePath.get(2)))
                    ||
                    (!ApplicationClass.isPotrate(remainImagePath.get(0)) &&
                            !ApplicationClass.isPotrate(remainImagePath.get(1)) &&
                            !ApplicationClass.isPotrate(remainImagePath.get(2)))) {
                PagePojo page = new PagePojo();
                ArrayList<String> listString = new ArrayList<String>();
                listString.add(remainImagePath.get(0));
                listString.add(remainImagePath.get(1));
                listString.add(remainImagePath.get(2));
                page.setPageImagesPath(listString);
                return page;
            }

        }

        return null;
    }


    /**
     * Same rule for the first two paths. Example: P, L fails, and the caller falls back to a
     * single-image page for P.
     */
    private PagePojo checkAndCreate2imagePage(ArrayList<String> remainImagePath) {
        if (remainImagePath.size() >= 2) {
            // both portrait or both landscape
            if ((ApplicationClass.isPotrate(remainImagePath.get(0)) &&
                    ApplicationClass.isPotrate(remainImagePath.get(1)))
                    ||
                    (!ApplicationClass.isPotrate(remainImagePath.get(0)) &&
                            !ApplicationClass.isPotrate(remainImagePath.get(1)))) {
                PagePojo page = new PagePojo();
                ArrayList<String> listString = new ArrayList<String>();
                listString.add(remainImagePath.get(0));
                listString.add(remainImagePath.get(1));
                page.setPageImagesPath(listString);
                return page;
            }

        }

        return null;
    }


    /**
     * The orientation test accepts either answer, so any non-empty list gives a one-image page of
     * its first path and only an empty list returns null.
     */
    private PagePojo checkAndCreate1imagePage(ArrayList<String> remainImagePath) {
        if (remainImagePath.size() >= 1) {
            if ((ApplicationClass.isPotrate(remainImagePath.get(0))
                    ||
                    (!ApplicationClass.isPotrate(remainImagePath.get(0))))) {
                PagePojo page = new PagePojo();
                ArrayList<String> listString = new ArrayList<String>();
                listString.add(remainImagePath.get(0));
                page.setPageImagesPath(listString);
                return page;
            }

        }

        return null;
    }


}
