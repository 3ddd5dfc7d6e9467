/*
 * Lists the device's videos from MediaStore and, on a tap, adds the video's path to
 * CommandsPreset.selectedUrls and asks for a project name. Confirming the name starts
 * VideoEditorActivity with a freshly created project path. The screen also places a banner ad at
 * the top, opens and closes a Flurry session in onStart and onStop, and sends the back key to
 * MainMenuActivity. AdshowVariables.check is cleared in onCreate and set true just before the
 * editor or main menu is started. onPause reads it to decide whether AdshowVariables.adshow is
 * reset.
 */
package com.branonix.videofx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branonix.videofx.util.FileUtils;
import com.flurry.android.FlurryAgent;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMSDK;

public class VideoActivity extends Activity {
    /**
     * Constants for new project dialog
     */
    private static final int DIALOG_NEW_PROJECT_ID = 1;
    public static final String PARAM_CREATE_PROJECT_NAME = "name";
    public static final String PARAM_OPEN_PROJECT_PATH = "path";
    // Create project request code
    private static final int REQUEST_CODE_CREATE_PROJECT = 2;
    ListView videolist;
    Cursor videocursor;
    public boolean VideoActivityActive;
    Context context;
    Intent intent;
    Intent intentStartService;
    String OutputFileName;
    String filename;
    ProgressDialog progressBar;
    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;
    private static final int MED_BANNER_WIDTH = 480;
    private static final int MED_BANNER_HEIGHT = 60;
    private static final int IAB_LEADERBOARD_HEIGHT = 90;
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    private MMAdView adView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The shared selection is emptied each time this screen is created, so it holds only paths
        // tapped here. Each tap appends, and cancelling the name dialog leaves the appended path
        // in place.
        CommandsPreset.selectedUrls.clear();
        setContentView(R.layout.main);

        AdshowVariables.check =false;
        // Ad Integration Code start
        int placementWidth = BANNER_AD_WIDTH;
        int placementHeight = BANNER_AD_HEIGHT;
        adView = new MMAdView(this);
        adView.setApid("YOUR_MM_APID");
        //Default ad ID
        adView.setId(MMSDK.getDefaultAdId());
        adView.setWidth(placementWidth);
        adView.setHeight(placementHeight);
        // The ad size is given in dp and scaled by the display density, then truncated to whole
        // pixels. For example, at density 2.0 the 320 x 50 banner becomes 640 x 100 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementWidth, this.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, placementHeight, this.getResources().getDisplayMetrics());
        RelativeLayout adRelativeLayout = (RelativeLayout) findViewById(R.id.adBannerRelativeLayout);
        RelativeLayout.LayoutParams layoutParams_adView = new RelativeLayout.LayoutParams(width, height);
        layoutParams_adView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams_adView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adRelativeLayout.addView(adView, layoutParams_adView);
        adView.getAd();
        //Ad Integration Code End

        String [] proj1 = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_ADDED };

        context = this.getApplicationContext();

        // managedQuery hands the cursor's lifecycle to the activity. Rows come sorted by display
        // name in descending order.
        videocursor = this.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj1, null, null,
                MediaStore.Video.Media.DISPLAY_NAME + " DESC");
        videolist = (ListView) findViewById(R.id.PhoneVideoList);
        ListAdapter adapter1 = new VideoCursorAdapter(this,
                this, R.layout.video_preview, videocursor);
        videolist.setAdapter(adapter1);
        videolist.setOnItemClickListener(videogridlistener);




    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    private AdapterView.OnItemClickListener videogridlistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View v, int position, long id) {


            // The item is cast to a Cursor positioned on the tapped row, so reading the DATA
            // column yields that video's file path.
            Cursor videocursor = (Cursor) parent.getItemAtPosition(position);
            int videopos = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
            String videoPath = videocursor.getString(videopos);

            CommandsPreset.selectedUrls.add(Uri.parse(videoPath));

            // On the first showDialog for this id, onCreateDialog builds the dialog, and the
            // activity caches it until removeDialog is called.
            showDialog(DIALOG_NEW_PROJECT_ID);



        }
    };
    /**
     * Only DIALOG_NEW_PROJECT_ID builds a dialog; any other id returns null.
     */
    public Dialog onCreateDialog(int id, Bundle arguments) {
        AlertDialog dialog = null;
        switch (id){

            case DIALOG_NEW_PROJECT_ID:
                dialog = AlertDialogs.createEditDialog(this,
                        null, null,
                        getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TextView tv = (TextView) ((AlertDialog)dialog).findViewById(R.id.text_1);
                                String projectName = tv.getText().toString();

                                // Every button and the cancel path call removeDialog. This drops
                                // the cached dialog, so the next tap builds a new one instead of
                                // reusing the old one with its previous text.
                                removeDialog(DIALOG_NEW_PROJECT_ID);

                                createProject(projectName);
                            }
                        },
                        getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeDialog(DIALOG_NEW_PROJECT_ID);
                            }
                        },
                        new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                removeDialog(DIALOG_NEW_PROJECT_ID);
                            }
                        }, 0, 32,getString(R.string.projects_project_name));
                        break;

        }
        return dialog;
    }
    /**
     * The name is passed on exactly as typed, including an empty string. A failure while creating
     * the project path or starting the editor is reported as unavailable storage.
     */
    private void createProject(String name) {
        try {

            Intent intent = new Intent(this, VideoEditorActivity.class);
            intent.setAction(Intent.ACTION_INSERT);
            intent.putExtra(PARAM_CREATE_PROJECT_NAME, name);

            String path = FileUtils.createNewProjectPath(this);
            intent.putExtra(PARAM_OPEN_PROJECT_PATH, path);
            intent.putExtra("InputActivity", "videoactivity");
            // The flag is set before leaving, so the onPause that follows keeps
            // AdshowVariables.adshow unchanged.
            AdshowVariables.check =true;
            startActivityForResult(intent, REQUEST_CODE_CREATE_PROJECT);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.editor_storage_not_available, Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the main menu with CLEAR_TOP, which clears the activities above an existing
        // main menu instance. This screen is then finished and the event still reaches the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            Intent mainmenuintent = new Intent(this,MainMenuActivity.class);
            mainmenuintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            AdshowVariables.check=true;
            startActivity(mainmenuintent);
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }
    protected void onStart() {
        //Call this code inside of your onStart method and use an activity as context.
        // Enter your Flurry Key for the app.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        super.onStart();
    }
    protected void onStop() {
        // Ends Flurry session for the activity that calls it.
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
    /**
     * Records a page view and then an event named by the given button id.
     */
    public void flurryBtnAppCount(String buttonId) {
        // Logs a button event.
        FlurryAgent.onPageView();
        FlurryAgent.logEvent(buttonId);
    }

    @Override
    protected void onPause() {
        // The reset happens only when check is still false, meaning neither createProject nor the
        // back key led to this pause.
        if(AdshowVariables.check==false)
        {
            AdshowVariables.adshow=false;
        }
        super.onPause();
    }

}
