/*
 * Shows one saved karaoke recording passed in as an intent string array: cover image, title, a
 * local audio file with a seek bar, and its rating status. Each play press builds a fresh
 * MediaPlayer, which prepares asynchronously and starts from the seek bar position. A one-second
 * scheduled task posts position updates to the UI thread. Remove deletes the Realm record and the
 * local file, share hands the file to other apps, and send asks for confirmation, uploads to
 * Firebase Storage, adds a database entry and marks the local record "encours". The note string,
 * through showNote, decides which status widgets are visible.
 */
package com.ixnenex.singkaraoke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.ixnenex.singkaraoke.Modele.EnregisObject;
import com.ixnenex.singkaraoke.Modele.User;
import com.ixnenex.singkaraoke.Realm.RealControler;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own click, seek bar, completion and prepared listener, so the callbacks
 * below either switch on the source view or work on the single player field m.
 */
public class myKaraokeDetail extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener {
    @InjectView(R.id.img_mykaraoke) ImageView img;
    @InjectView(R.id.marec)
    TextView titre;
    @InjectView(R.id.remove) Button remove;
    @InjectView(R.id.share) Button share;
    @InjectView(R.id.buttonsend) ImageButton send;
    @InjectView(R.id.textsift) TextView textsift;
    @InjectView(R.id.framenote)
    LinearLayout framenote;
    @InjectView(R.id.textnote)
    TextView textnote;
    @InjectView(R.id.textinfonote)TextView txtinfonote;
    private Typeface font;
    ToggleButton playPauseButton ;
    /**
     * Current player: null until the first play press, replaced on each later press, and released
     * in onDestroy.
     */
    MediaPlayer m ;
    private Equalizer eq;
    SeekBar musicSeekBar ;
    TextView musicDuration;
    /**
     * Intent strings: index 0 is loaded as the image URL, 1 is the recording path, 2 the title, 3
     * is parsed as an int, 4 is the note status, and 5 is appended to the toolbar title.
     */
    private String[] extras;
    private String[] notes;
    private InterstitialAd videoint;
    /**
     * Ticks the seek bar once a second; onPause shuts it down and onResume builds a new one.
     */
    ScheduledExecutorService service;
    private Dialog dialog;
    private Realm realm;
    private Handler mHandler = new Handler();
    String outputFile=null;
    /**
     * Set to the player position on pause; onPrepared resumes from the seek bar progress rather
     * than from this value.
     */
    int i = 0;
    int pos = 0;
    /**
     * Upload progress dialog, built by showdialog and shared with the upload callbacks in
     * uploadFile.
     */
    public ProgressDialog Progressdialog;
    /**
     * Registered in onCreate and unregistered in onDestroy; while registered, posted String events
     * reach onEvent.
     */
    private EventBus eventBus = EventBus.getDefault();
    private final String APP_ID = "YOUR_APP_ID";
    private final String ZONE_ID = "YOUR_ZONE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mykaraoke_detail);
        eventBus.register(this);
        ButterKnife.inject(this);
        // getExtras() and its "MyArray" entry must be present, and the array needs at least six
        // elements for the indexed reads below.
        extras = getIntent().getExtras().getStringArray("MyArray");
        realm = RealControler.getInstance().getRealm();
        this.font = Typeface.createFromAsset(getAssets(), "fonts/Kite.ttf");
        titre.setTypeface(font);
        notes = getResources().getStringArray(R.array.notes);
        playPauseButton = (ToggleButton) findViewById(R.id.playPauseButton);
        playPauseButton.setOnClickListener(this);
        titre.setText(extras[2]);
        // Integer.parseInt throws NumberFormatException if extras[3] is not a decimal integer.
        pos = Integer.parseInt(extras[3]);
        remove.setOnClickListener(this);
        textnote.setTypeface(font);
        txtinfonote.setTypeface(font);
        textsift.setTypeface(font);
        // Decides whether the send controls or the rating frame appear; see showNote for the
        // values it accepts.
        showNote(extras[4]);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView titredate = (TextView) toolbar.findViewById(R.id.textfihladate);
        titredate.setTypeface(font);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titredate.setText("Karaok\u00e9 "+extras[5]);
        share.setOnClickListener(this);
        send.setOnClickListener(this);
        outputFile = extras[1];
        musicDuration = (TextView) findViewById(R.id.musicDuration);
        musicDuration.setTypeface(font);
        Picasso.with(this).load(extras[0]).into(img);
        musicSeekBar = (SeekBar) findViewById(R.id.musicSeekBar);
        musicSeekBar.setOnSeekBarChangeListener(this);
        // The task runs on a background thread and touches views only through runOnUiThread. The
        // initial delay and the period are both one second.
        service = Executors.newSingleThreadScheduledExecutor();
        service.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                myKaraokeDetail.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (m != null && m.isPlaying()) {
                            musicSeekBar.setMax(m.getDuration());
                            int i = m.getCurrentPosition();
                            musicSeekBar.setProgress(i);
                            // Worked example: position 125000 ms gives 125 seconds, so seconds = 5
                            // and minutes = 2, shown as "2:05sec". Minutes wrap at 60 because of
                            // the modulo.
                            int seconds = (i / 1000) % 60 ;
                            int minutes = (i / 1000 / 60) % 60;
                            musicDuration.setText(minutes+":"+String.format("%02d", seconds)+"sec");
                        }
                    }
                });
            }
        }, 1, 1, TimeUnit.SECONDS);

        // Starts loading the interstitial kept in videoint, so it may be ready when an upload
        // succeeds.
        loadvideo(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playPauseButton:

                // Each press of play releases the previous player and builds a new one.
                // Preparation is asynchronous, so playback starts in onPrepared, not here.
                if (playPauseButton.isChecked()) {
                    if (m != null)
                        m.release();
                    m= new MediaPlayer();
                    m.setOnCompletionListener(this);
                    try {
                        // If setDataSource fails, nothing is prepared and the button goes back to
                        // play.
                        m.setDataSource(outputFile);
                        m.setOnPreparedListener(this);
                        m.prepareAsync();
                    } catch (IOException e) {
                        e.printStackTrace();
                        playPauseButton.setChecked(false);
                        Toast.makeText(this, R.string.fnexistepas, Toast.LENGTH_LONG).show();
                    }

                } else {

                    // m is non-null here: the button can only be checked by an earlier play press,
                    // and that press always assigns m. Pausing does not release the player;
                    // release happens on the next play press or in onDestroy.
                    m.pause();
                    i = m.getCurrentPosition();
                }
                break;
            case R.id.remove:
                if(m != null && m.isPlaying())
                    m.pause();
                // Realm writes must run inside a transaction. removeLast deletes only the last
                // record whose lien equals the path when several match.
                realm.beginTransaction();
                RealmResults<EnregisObject> messageobj = realm.where(EnregisObject.class).equalTo("lien", outputFile).findAll();
                messageobj.removeLast();
                realm.commitTransaction();
                // Delete file of local

                File f= new File(outputFile);
                if (f.exists()){
                    f.delete();
                }
                // Closes the screen after the record and the file are gone.
                finish();
                break;
            case R.id.share:
                File file = new File(outputFile);
                Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("audio/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, getResources().getString(R.string.partage)));
                break;
            case R.id.buttonsend:
                // contains matches the note field as a substring, so any record whose note
                // includes "encours" blocks a new send; only one upload may be pending at a time.
                if (realm.where(EnregisObject.class).contains("note","encours").findAll().size() == 0){
                    showyesnodialog();
                } else {
                    Toast.makeText(this,R.string.deja,Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the timer's own setProgress calls, so only drags seek the player.
        if(fromUser){
            // the player only exists once playback has been started
            if (m != null)
                m.seekTo(progress);
            // Keeping the progress matters even with no player: onPrepared starts from it on the
            // next play.
            musicSeekBar.setProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The service created in onCreate is still running at the first onResume, so a new one is
        // built only after onPause has shut it down.
        if(service.isShutdown()){
            service = Executors.newSingleThreadScheduledExecutor();
            // Same UI update as the task scheduled in onCreate.
            service.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    myKaraokeDetail.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (m != null && m.isPlaying()) {
                                musicSeekBar.setMax(m.getDuration());
                                int i = m.getCurrentPosition();
                                musicSeekBar.setProgress(i);
                                int seconds = (i / 1000) % 60 ;
                                int minutes = (i / 1000 / 60) % 60;
                                musicDuration.setText(minutes+":"+String.format("%02d", seconds)+"sec");
                            }
                        }
                    });
                }
            }, 1, 1, TimeUnit.SECONDS);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // stop
        if(m != null && m.isPlaying())
            m.pause();
        if (service != null){
            // shutdown stops further ticks; the task is rebuilt in onResume.
            service.shutdown();
        }
        // setChecked does not fire the click listener, so this only resets the button's state. The
        // next press then goes down the play branch and builds a new player.
        if(playPauseButton.isChecked()){
            playPauseButton.setChecked(false);
        }
    }

    private void showNote(String note){
        // "walo" shows the send button and its text; "encours" shows the rating frame with "..."
        // and a pending message. Any other value must be a number from 1 to the length of the
        // notes array. For example, "3" displays 3 and notes[2]; a non-numeric or out-of-range
        // value throws.
        switch (note) {
            case "walo":
                textsift.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
                break;
            case "encours":
                framenote.setVisibility(View.VISIBLE);
                textnote.setText("...");
                txtinfonote.setText(R.string.textencoure);
                textsift.setVisibility(View.GONE);
                send.setVisibility(View.GONE);
                break;
            default:
                framenote.setVisibility(View.VISIBLE);
                textsift.setVisibility(View.GONE);
                send.setVisibility(View.GONE);
                textnote.setText(note);
                txtinfonote.setText(notes[Integer.parseInt(note)-1]);

                break;
        }
    }

    /**
     * Uploads the recording to Firebase Storage as name + ".mp3". Progress, success and failure
     * are all reported through the Progressdialog field. showdialog must therefore run first, or
     * the listeners hit a null dialog.
     */
    private void uploadFile(final String filePath,final String name) {
        // A null path skips the whole upload, so none of the listeners below is registered.
        if (filePath != null) {
            Uri uploadUri = Uri.fromFile(new File(filePath));

            //Initialize a firebase storage

            FirebaseStorage storage = FirebaseStorage.getInstance();
            //Create a reference for the root storage directory
            StorageReference storageRef = storage.getReferenceFromUrl("gs://storage-bucket.example");

            StorageMetadata metadata = new StorageMetadata.Builder()
                    .setContentType("audio/mpeg")

                    .build();

            //Create a spaceRef using reference of storage root directory
            StorageReference spaceRef = storageRef.child(name+".mp3");

            // Upload file to firebase storage
            UploadTask uploadTask = spaceRef.putFile(uploadUri, metadata);


            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    // show upload confirmation in the progress dialog
                    LayoutInflater mInflater = (LayoutInflater)myKaraokeDetail.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Replaces the progress bar content with a confirmation layout, which mHandler
                    // dismisses 3700 ms later.
                    View view = mInflater.inflate(R.layout.okprogress, null);

                    TextView tvMessage = (TextView)view.findViewById(R.id.textView2);
                    tvMessage.setTypeface(font);
                    Progressdialog.setContentView(view);

                    if (Progressdialog.isShowing()){
                        Progressdialog.show();
                    }

                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run() {
                            Progressdialog.dismiss();
                        }
                    }, 3700);

                    // register the upload in firebase database
                    insertdata(name);
                    // Update status note in realm database

                    myKaraokeDetail.this.realm.beginTransaction();
                    // Looks up the local record by the uploaded path. The write runs in a
                    // transaction and is skipped if no record matches.
                    EnregisObject recording = myKaraokeDetail.this.realm.where(EnregisObject.class).equalTo("lien",filePath).findFirst();
                    if(recording != null)
                        recording.setNote("encours");
                    myKaraokeDetail.this.realm.commitTransaction();
                    // Hides the send controls right away so the screen matches the new status.
                    showNote("encours");
                    // conditional ads after upload success
                    if(videoint!= null && videoint.isLoaded()){
                        videoint.show();
                    } else {
                        add_admob_interstitial(myKaraokeDetail.this);
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Error, file not uploaded
                    Progressdialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Error occured | Erreur survenue", Toast.LENGTH_LONG).show();
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    // Percentage of bytes sent; for example, 512 of 2048 bytes gives 25.0, stored
                    // as 25.
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot
                            .getTotalByteCount();
                    Progressdialog.setProgress((int) progress);
                }
            });
        }
    }
    // firebase database function register in user table
    private void insertdata(String name){

        // push creates a child under "karaokeusers" with a generated unique key, so each upload
        // adds a new entry.
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("karaokeusers");
        // The mac and lien values come from the User built here from the upload name and the
        // recording path; note is always written as "walo".
        User user = new User(name,"walo",extras[1]);
        Map<String, String> map2 = new HashMap<String,String>();
        map2.put("mac",user.mac);
        map2.put("lien",user.lien);
        map2.put("note","walo");
        mDatabase.push().setValue(map2);
    }

    // show progresse dialog to upload
    private void showdialog(){
        // The field is kept so the upload callbacks can reach it. Each call replaces the earlier
        // dialog without dismissing it.
        Progressdialog = new ProgressDialog(this);
        Progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A null number format hides the progress count text, leaving the bar and the percentage.
        Progressdialog.setProgressNumberFormat(null);
        Progressdialog.setIndeterminate(false);
        Progressdialog.setMax(100);
        Progressdialog.setProgress(1);
        Progressdialog.setMessage(getResources().getString(R.string.envoi));
        Progressdialog.setTitle("");
        // Neither back nor an outside touch can close it; only the upload callbacks dismiss it.
        Progressdialog.setCancelable(false);

        // The window animation style is set on the window attributes before show, so it applies
        // when the dialog appears.
        Progressdialog.getWindow().getAttributes().windowAnimations = R.style.anim;
        Progressdialog.setCanceledOnTouchOutside(false);
        Progressdialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // onCreate always sets service, so it is non-null here; shutting down an executor that is
        // already shut down has no further effect.
        service.shutdown();
        if (m != null) {
            m.release();
            m = null;
        }
        if (eq != null)
            eq.release();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    /**
     * Returns true when an active network exists and is connected or connecting, and false when
     * there is no active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    /**
     * EventBus delivers posted String events to this method; the argument is not used. It pauses
     * playback and unchecks the toggle, then shows a blocking dialog if the device is offline.
     */
    public  void onEvent(String str) {
        if(m != null && m.isPlaying()){
            m.pause();
            playPauseButton.setChecked(false);
        }

        if (!isNetworkConnected()) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.landfull, null);
            final Button n = (Button)view.findViewById(R.id.okay_bu);
            n.setText(getResources().getText(R.string.ok_butt));
            n.setTypeface(font);
            TextView tv = (TextView)view.findViewById(R.id.textView1);
            TextView tv2 = (TextView)view.findViewById(R.id.textView2);
            tv.setTypeface(font);
            tv2.setTypeface(font);
            n.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    n.setTextColor(Color.parseColor("#534747"));
                    // Dismissing and then calling onEvent again rechecks connectivity, so the
                    // dialog comes back until a network is available.
                    dialog.dismiss();
                    myKaraokeDetail.this.onEvent("");

                }
            });

            adb.setView(view);
            dialog = adb.create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
            // A zero-alpha colour makes the window background fully transparent, so only the
            // inflated layout shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 200, 200, 200)));

        }
    }
    private void showyesnodialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.videoad_confirm));
        builder.setMessage(getResources().getString(R.string.videoad_msg));

        String positiveText = getResources().getString(R.string.yes);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // upload file to firebase
                        myKaraokeDetail.this.showdialog();
                        // The object name is the current time in milliseconds followed by the
                        // title, so uploading the same recording twice gives different names.
                        uploadFile(extras[1], System.currentTimeMillis()+extras[2]);
                    }
                });

        String negativeText =  getResources().getString(R.string.no);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    private void add_admob_interstitial(Context c){

        // Loaded on demand; the listener shows the ad as soon as it has loaded.
        final InterstitialAd adMob_interstitial = new InterstitialAd(c);
        adMob_interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest.Builder builder = new AdRequest.Builder();
        adMob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adMob_interstitial.show();
            }

        });
        adMob_interstitial.loadAd(builder.build());
    }
    /**
     * Preloads an interstitial into videoint without showing it; uploadFile shows it after a
     * successful upload if it has loaded by then.
     */
    private void loadvideo(Context c){
        videoint = new InterstitialAd(c);
        videoint.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest.Builder builder = new AdRequest.Builder();
        videoint.loadAd(builder.build());

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starting from the seek bar progress restores the paused position, or a position the user
        // dragged to; after completion that progress is 0.
        mp.seekTo(musicSeekBar.getProgress());
        mp.start();
        // The equalizer is attached to this player's audio session at priority 0. It is enabled
        // but no bands are changed. The previous player's equalizer is released first.
        if (eq != null)
            eq.release();
        eq = new Equalizer(0,mp.getAudioSessionId());
        eq.setEnabled(true);
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Unchecking the toggle means the next press takes the play branch and builds a new
        // player.
        playPauseButton.setChecked(false);
        // The player and the seek bar are rewound, so the next play press starts from the top.
        m.seekTo(0);
        musicSeekBar.setProgress(0);
        musicDuration.setText("0:00sec");
    }
}
