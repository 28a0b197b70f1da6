/*
 * Shows bundled gallery images as a grid of square thumbnails and lets the user open one, set it
 * as wallpaper or share it. A tap on a thumbnail calls openContent with the adapter position. A
 * long press builds a context menu in which the group id picks the action and the item id carries
 * the position. Setting a wallpaper may first wait for storage permission, keeping the position in
 * selectedPosition until onRequestPermissionsResult resumes it. Direct wallpaper writes set
 * wallpaperPending, which the registered receiver turns into a success toast on the next
 * wallpaper-changed broadcast.
 */
package com.SolriRen.bullandro;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery108601 extends AndromoActivity implements
        OnPhotoSelectedListener {
   
    /**
     * Static, so computed once per process; the nested view holder also reads it to decide which
     * menu entries and listeners exist.
     */
    private static boolean sWallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private static boolean sShareEnabled = true;
   
    /**
     * Every new instance starts at -1, so onCreate resolves it each time the activity is created.
     */
    int sessionId = -1;
   
    /**
     * Track the long-press selected image's position. This is used to track the
     * current selection when we need user confirmation for the operation. 
     */
    private int selectedPosition;
   
    private int lastPosition = -1;
   
    /**
     * Carries the code handed to requestPermissions; it is set to 2, the only case
     * onRequestPermissionsResult handles here.
     */
    int permissionRequestCode;
   
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver,
     * so the success toast appears only for changes started that way.
     */
    private boolean wallpaperPending = false;
   
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = 
            new WallpaperSetReceiver();
   
    private static AndromoActivity.MaterialNavigationChecker sNavigationChecker =
            new AndromoActivity.MaterialNavigationChecker();

   
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery108601_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }
   
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       
        return super.onOptionsItemSelected(item);
    }
   
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
   

    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
   
    /**
     * Both are computed in onCreate from the display size; thumbnailSize is then handed to the
     * adapter for every cell.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
   
    // 0 = linear list, 1 = grid
    private int layoutType = 1;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED); 
        // Listens for the system wallpaper-changed broadcast so WallpaperSetReceiver can confirm a
        // direct wallpaper write.
        registerReceiver(wallpaperReceiver, filter);
       
        if (sessionId == -1) {
            sessionId = GalleryIdResolver.resolve(this);     
        }
       
        setToolbarTitle(R.string.Gallery108601_activity_title); 
       
        recyclerView = findViewById(R.id.recycler);
        if (null != recyclerView) {
            final WindowManager wm =
                    (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
           
            // Starts from a third of the shorter side. Example: width 1000, height 1920 gives
            // min(333, 640) = 333, so 1000 / 333 = 3 columns by integer division.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
           
            columnCount = display.getWidth() / thumbnailSize;
           
            // Rounds the column count up when the width is not an exact multiple: 3 < 1000 / 333.0
            // ≈ 3.003, so columns become 4. At width 1080 the cell is 360, which divides exactly,
            // and the count stays 3.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }           
           
            // Recomputes the cell so the columns fill the width exactly: 1000 / 4 = 250 in the
            // example above.
            thumbnailSize = display.getWidth() / columnCount;
                       
            recyclerView.setHasFixedSize(true);
           
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
           
            recyclerView.setLayoutManager(layoutManager);
           
            // The activity is passed as the listener, so taps in the grid come back to
            // openContent.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
           
            // Spacing is added only to the grid layout, not to the linear list.
            if (layoutType == 1) {
                //Add spacing to the grid of icons
                recyclerView.addItemDecoration(
                        new SpacingItemDecoration(this, 4.0f));
            }
           
            recyclerView.setAdapter(photoAdapter);   
        }
       
        final LinearLayout adLayout = findViewById(R.id.contentAdLayout);       
        // Loads an ad into the content ad layout once the views exist; onDelayedAdLoad repeats
        // this.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public final void openContent(int position) {
        try {
            // The content activity is looked up by name.
            Class<?> classDef = Class.forName(
                    "com.SolriRen.bullandro.Gallery108601_Content");

            Intent intent = new Intent(this, classDef);
            // With CLEAR_TOP, if the content activity is already in the task, the activities above
            // it are closed instead of stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityLauncher.start(this, intent);

        } catch (ClassNotFoundException e) {
            // No content activity to open
        }
    }

    @Override
    public void onBackPressed() {       
        super.onBackPressed();
    }
   
    /**
     * Indexes the full-size list Gallery108601_photo_files, not the thumbnail list the adapter
     * shows; an empty entry yields "", which every caller checks before using the path. A position
     * outside the array throws.
     */
    private String getPhotoPath(int position) {
        String imageFilePath = "";
       
        final String[] photoFiles = getResources()
                .getStringArray(R.array.Gallery108601_photo_files);
               
        if (!"".equals(photoFiles[position])) {
            // Prefixes the asset folder, e.g. entry a.jpg becomes
            // Gallery108601/gallery_686286_656757_108601/a.jpg relative to the assets root.
            imageFilePath = "Gallery108601/gallery_686286_656757_108601/"
                    + photoFiles[position];
        }
       
        return imageFilePath;   
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by onCreateContextMenu; -1 comes from a
        // holder with no adapter position and is left to the superclass.
        final int position = item.getItemId();
       
        if (position != -1) {
           
            // Group ids come from onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
            // never added there and does nothing.
            switch (item.getGroupId()) {
                case 1:
                    if (sWallpaperEnabled) {                       
                        //
                        // Ask for storage permission before saving the image
                        //
                        permissionRequestCode = 2;
                        // Kept so that, after the asynchronous permission result arrives,
                        // onRequestPermissionsResult can set the same image.
                        selectedPosition = position;
                       
                        // When the permission is already granted, none of this runs and control
                        // falls through to setAsWallpaper below.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has denied the request before; the dialog
                            // explains the need first, and only its OK button fires the real
                            // request.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String write_permission_request_message =
                                        getString(R.string
                                        .file_save_permission_request);
                               
                                DialogInterface.OnClickListener buttonListener =
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_NEGATIVE:                       
                                                break;
                                    
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Fire off an async request to actually get the permission
                                                // This will show the standard permission request dialog UI
                                                ActivityCompat.requestPermissions(Gallery108601.this,
                                                        new String[]
                                                     {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                     permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }                              
                                    }
                                };
                               
                                //
                                // Explain why the permission is needed
                                //
                                new AlertDialog.Builder(this)
                                    .setMessage(write_permission_request_message)
                                    .setPositiveButton(android.R.string.ok, buttonListener)
                                    .setNegativeButton(android.R.string.cancel, buttonListener)
                                    .create()
                                    .show(); 
                            } else {
                                // permissionRequestCode must match the case handled in
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                           
                            // Returns without setting anything; the work continues in
                            // onRequestPermissionsResult if the user grants access.
                            return true;
                        }
                       
                        setAsWallpaper(selectedPosition);
                    }
                    break;
                   
                case 2:
                    break;
                   
                case 3:
                    if (sShareEnabled) {
                        Intent shareIntent = null;
                       
                        if (sShareEnabled) {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                           
                            // The share URI is built from the full-size image path, not from the
                            // thumbnail.
                            final String filePath = getPhotoPath(position);
                           
                            if (filePath != "") {
                                // The part after the authority is the asset path itself, which
                                // FileAssetProvider recovers by stripping the leading slash from
                                // uri.getPath().
                                intent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.SolriRen.bullandro.provider.FileAssetProvider/"
                                        + filePath));
                                
                                // The chooser lets the user pick the receiving app each time
                                // instead of using a default.
                                shareIntent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            }
                        }

                       
                        // Without a file at this position no chooser starts, and the method falls
                        // to break and returns true.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    break;
               
                default:
                    return super.onContextItemSelected(item);
            }
            // Every handled group, including the empty and skipped ones, consumes the menu event.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }
   
    private static String uniqueFilePath(String outdir, String baseName,
            String extension)
    {
        File outfile = null;
       
        String modifiedName = baseName + extension;
       
        outfile = new File(outdir, modifiedName);
       
        int index = 0;
       
        while (outfile.exists()) {
            modifiedName = baseName + (++index) + extension;
            outfile = new File(outdir, modifiedName);
        }
        return "file://" + outdir + File.separator + modifiedName;
    }
   
    /**
     * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in the
     * finally block, and an IOException is printed and then rethrown to the caller.
     */
    private static void copyStream(AssetFileDescriptor afd, File outfile)
            throws IOException
    {   
        InputStream in = null;
        OutputStream out = null;
       
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outfile));
           
            final byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);                   
            }
           
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {              
            try {
                if (in != null) {
                    in.close();
                }
               
                if (out != null) {
                    out.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
        }
    }
    /**
     * Copies the asset at position into the public Pictures subfolder under a fresh name and asks
     * the media scanner to index it. It returns the file URI whether or not the copy succeeded,
     * and returns null only when there is no asset path.
     */
    private Uri prepareImageFile(final int position, boolean asWallpaper) {
        final String assetPath = getPhotoPath(position);
       
        Uri fileUri = null;
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
       
            if (null != assetUri) {
                final String fileName = assetUri.getLastPathSegment();
                String title = fileName;
                // The extension keeps its dot, e.g. ".png" from a.png.
                String extension = fileName.substring(fileName.lastIndexOf("."));

                // For wallpapers the saved name is wallpaper plus the asset's extension, e.g.
                // a.png becomes wallpaper.png, or wallpaper1.png if that file already exists.
                if (asWallpaper) {
                    if (null != fileName && !"".equals(fileName)) {
                        title = "wallpaper";
                        extension = fileName.substring(fileName.lastIndexOf("."));                
                    } else {
                        title = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (null == fileName || "".equals(fileName)) {
                        title = "image";
                        extension = ".jpg";
                    }
                }
           
                File externalDirectory = null;
                // From API 8 on, the platform's public Pictures directory is used; older versions
                // build the same path under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    externalDirectory =
                            new File(Environment.
                            getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Cristiano Ronaldo Wallpapers");
                } else {
                    externalDirectory =
                            new File(Environment.getExternalStorageDirectory()
                         + File.separator + "Pictures" + File.separator
                         + "Cristiano Ronaldo Wallpapers");
                }
           
                if (!externalDirectory.exists()) {
                    // Creates the folder and any missing parents; without it the copy's
                    // FileOutputStream would fail.
                    externalDirectory.mkdirs();
                }
                String filePath = externalDirectory.getAbsolutePath();
               
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, title, extension);
                }
               
                final Uri parsed;
                if (filePath != null) {
                    parsed = Uri.parse(filePath);
                    if (parsed != null) {
                        fileUri = parsed;

                        File file = new File(fileUri.getPath());
                       
                        if (file != null) {
                           
                            try {
                                final AssetFileDescriptor afd = getResources()
                                        .getAssets().openFd(assetPath);
                               
                                copyStream(afd, file);
                   
                                final Intent intent =
                                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                                // The scan request lets the media store index the new file so
                                // other apps can find it.
                                sendBroadcast(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Removes any partly written copy before telling the user that
                                // setting failed.
                                file.delete();
                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            }
        }
       
        return fileUri;
    }
   
    /**
     * Sets the image at position as wallpaper. On old devices without a chooser requirement, it
     * writes the asset straight to WallpaperManager. Otherwise it saves a copy to external
     * storage, finds or creates a media store row for it, and offers an "attach data" chooser so
     * another app can apply the image. When no app handles the chooser, it shows a fallback or
     * writes the wallpaper directly.
     */
    private void setAsWallpaper(int position) {
        if (sWallpaperEnabled) {       
           
            // On old devices, set the wallpaper directly through the WallpaperManager
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
                    && !PermissionHelper.requiresChooser()) {
                final String assetPath = getPhotoPath(position);
               
                if (assetPath != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // finds the flag and shows the success toast.
                        wallpaperPending = true;
                       
                        final InputStream wallpaperInputStream = getResources()
                            .getAssets().open(assetPath); 

                        final WallpaperManager wpm = WallpaperManager.getInstance(this);
                        wpm.setStream(wallpaperInputStream);
                        wallpaperInputStream.close();
                       
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                       
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();                       
                    }
                }               
            } else {
                if (sWallpaperEnabled) {
                    //
                    // Otherwise, copy the file from assets and register it with the media
                    // store so that we have a content URI to hand to other apps
                    //
                    final String filePath = getPhotoPath(position);
                   
                    if (filePath != "") {
                        // The copy must exist on shared storage first; its absolute path is what
                        // the media store query below matches.
                        final Uri fileUri = prepareImageFile(position, sWallpaperEnabled);
                   
                        File file = new File(fileUri.getPath());
                   
                        String name = file.getAbsolutePath();

                        String[] projection = new String[] {MediaStore.Images.Media._ID};

                        // Match on the file path
                        String selection =
                                MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[] {name};

                        // Query for the ID of the media matching the file path
                        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver contentResolver = getContentResolver();

                        // Looks up the media store row whose DATA column equals the copied file's
                        // absolute path, asking only for its _ID.
                        Cursor c =
                                contentResolver.query(queryUri, projection, selection, selectionArgs, null);
                        if (c != null && c.moveToFirst()) {                          
                            Uri dataUri = null;

                            //
                            // We found the ID. Deliver back a URI for the existing media
                            //
                            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                       
                            // Builds the content URI of the existing row, e.g. id 42 gives the
                            // external images URI with /42 appended.
                            dataUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                       
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(dataUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                   
                            Intent chooserIntent = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                               
                            } catch (ActivityNotFoundException e) {
                                //
                                // No activity handles the chooser intent
                                //                           
                                if (PermissionHelper.hasFallback()) {
                                    PermissionHelper.showFallback(this);                                   
                                } else {
                                    try {
                                        if (filePath != "") {
                                            try {
                                                // As in the old-device branch, the flag is set
                                                // before writing so the receiver can confirm the
                                                // change.
                                                wallpaperPending = true;
                                               
                                                final InputStream wallpaperInputStream = getResources()
                                                    .getAssets().open(filePath); 
                           
                                                final WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                wpm.setStream(wallpaperInputStream);
                                                wallpaperInputStream.close();
                                               
                                                getActivityTitleForAnalytics();
                                            } catch (IOException wallpaperException) {
                                                wallpaperPending = false;
                                               
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();                       
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        //
                                        // There was no set wallpaper intent
                                        //
                                    }
                                }
                            }
                        } else if (file.exists()) {
                            // File exists - just insert it into media database
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.MediaColumns.DATA, name);
                            // Creates a media store row pointing at the copied file; a null result
                            // skips the chooser entirely.
                            Uri newUri = contentResolver.insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                       
                            if (newUri != null) {
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(newUri, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                           
                                Intent chooserIntent = Intent.createChooser(intent,
                                        getString(R.string.set_as_chooser_title));
                                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           
                                getActivityTitleForAnalytics();
                                try {
                                    startActivity(chooserIntent);
                                   
                                } catch (ActivityNotFoundException e) {
                                    //
                                    // No activity handles the chooser intent
                                    //                           
                                    if (PermissionHelper.hasFallback()) {
                                        PermissionHelper.showFallback(this);                                   
                                    } else {
                                        try {
                                            if (filePath != "") {
                                                try {
                                                    wallpaperPending = true;
                                                   
                                                    final InputStream wallpaperInputStream = getResources()
                                                        .getAssets().open(filePath); 
                               
                                                    final WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                    wpm.setStream(wallpaperInputStream);
                                                    wallpaperInputStream.close();
                                                   
                                                    getActivityTitleForAnalytics();
                                                } catch (IOException wallpaperException) {
                                                    wallpaperPending = false;
                                                   
                                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                            Toast.LENGTH_LONG).show();                       
                                                }
                                            }
                                        } catch (NullPointerException npe) {
                                            //
                                            // There was no set wallpaper intent
                                            //
                                        }
                                    }
                                }
                            }
                        }

                        // Closed after either branch, since the cursor stays open through the
                        // chooser setup.
                        if (c != null) {
                            c.close();
                        }
                   }                   
                }
            }
        }
    }
   
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {

        switch (requestCode) {
            // Matches permissionRequestCode set in onContextItemSelected; other codes go to the
            // superclass.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                   && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               
                    // Resumes with the position saved before the request, since the menu item
                    // itself is gone by now.
                    setAsWallpaper(selectedPosition);
               
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is decided by the shared static checker for the
        // material navigation style.
        return sNavigationChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
         final LinearLayout adLayout =
                 findViewById(R.id.contentAdLayout);
       
         // Reloads the ad into the same layout that onCreate used.
         AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; leaving it out would leak the receiver after the
        // activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
   
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only toasts for writes started here; clearing the flag keeps later wallpaper
            // broadcasts from repeating the toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
               
                wallpaperPending = false;
            }
        }
    }
    /**
     * Binds each position to a square thumbnail view. Images come from the thumbnail list in the
     * asset folder through the shared image cache. Each holder forwards taps and long presses to
     * the listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnail names in the same order as the full-size list that getPhotoPath reads, since
         * the same position indexes both.
         */
        String[] photoFiles;
        Resources resources;
       
        private ImageCache imageLoader = null;
       
        private final LayoutInflater inflater;
       
        private OnPhotoSelectedListener listener;
       
        /**
         * String array resource listing the thumbnail files
         */
        int arrayResId = R.array.Gallery108601_photo_index_files;
       
        /**
         * Cell width and height in pixels, computed by the activity from the display.
         */
        private int thumbSize;

        public PhotoAdapter(Context context, int thumbSize,
                OnPhotoSelectedListener listener)
        {
            inflater = LayoutInflater.from(context);
           
            imageLoader = ImageCache.getInstance(context);
           
            resources = context.getResources();

            photoFiles = resources.getStringArray(arrayResId);
           
            this.thumbSize = thumbSize;

            this.listener = listener;
        }
       
        @Override
        public final int getItemCount() {
            // The thumbnail list's length sets how many cells exist and so bounds every position
            // that reaches getPhotoPath.
            return photoFiles.length;
        }
       
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {           
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
           
            if (null != photoViewHolder
                    && null != photoViewHolder.thumbnail)
            {
                final String thumbPath = "Gallery108601/gallery_686286_656757_108601/"
                    + photoFiles[position];

                final ImageLoadTask task = 
                        new ImageLoadTask(photoViewHolder.thumbnail, thumbPath);
           
                // The view is tagged with the path it should show before the load request is made.
                photoViewHolder.thumbnail.setTag(thumbPath);

                // Passes both the path and a load task to the cache; a non-null result means the
                // drawable is already available.
                BitmapDrawable cachedDrawable = imageLoader.loadDrawable(thumbPath, task);

                if (null != cachedDrawable) {
                
                    photoViewHolder.thumbnail.setImageDrawable(cachedDrawable);
                    // The drawable is shown immediately and the tag is cleared.
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }
       
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final View view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
           
            // Every holder gets the same cell size and listener.
            return new PhotoViewHolder(view, thumbSize, listener);
        }

        /**
         * Holds one grid cell. A click opens the image, and a long press builds the menu whose
         * group ids onContextItemSelected dispatches on.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements
               
                /**
                 * Implementation of the onClick handler for getting click events
                 * on the images displayed in the grid.
                 */
                View.OnClickListener,
               
               /**
                * Implementation of the onCreateContextMenu callback to create a context
                * menu for an image that the user long-pressed.
                */
                View.OnCreateContextMenuListener {
       
            ImageView thumbnail = null;
           
            private OnPhotoSelectedListener clickListener;
           
            public PhotoViewHolder(View itemView, int thumbSize,
                    OnPhotoSelectedListener listener)
            {
                super(itemView);
               
                clickListener = listener;
               
                itemView.setOnClickListener(this);
               
                // The long-press menu is attached only when it would have at least one entry.
                if (sWallpaperEnabled || sShareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
               
                thumbnail = itemView.findViewById(R.id.thumbnail);
               
                if (null != thumbnail) {
                    // Forces a square cell of thumbSize pixels, whatever the inflated layout
                    // specified.
                    final LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }
           
            @Override
            public final void onClick(View v) {
                if (null != clickListener) {
                    // getAdapterPosition returns -1 when the holder is no longer bound to a
                    // position; that value is passed on unchanged.
                    int position = getAdapterPosition();
                   
                    clickListener.openContent(position);
                }
               
            }

            @Override           
            public final void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {               
                // The position becomes each menu item's id, which is how onContextItemSelected
                // knows which image was pressed.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
               
                if (sWallpaperEnabled) {
                    // Group 1 marks the wallpaper action in onContextItemSelected.
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }
               
                if (sShareEnabled) {
                    // Group 3 marks the share action in onContextItemSelected.
                    menu.add(3, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }     
    }
}
