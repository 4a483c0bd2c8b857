/*
 * Single activity hosting the game: it builds the OpenGL view and GameRenderer, loads and saves
 * player data in the private file "data", and wires up sound, ad consent, ads and Play Games
 * leaderboards. It observes both AdManager's event notifier and the renderer's tracker, so string
 * events arriving in update() drive saving, exiting, review prompts, score submission, resuming a
 * run after an advert, the ad-preferences dialog and the leaderboard. onCreate registers the
 * observer and loads data before building the view and starting ads. onPause pauses music and
 * rendering and shows the pause menu. onDestroy unregisters the observer and releases sound.
 */
package uk.norratra.rope.ninja;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.common.e;
import com.google.android.gms.games.a_2;
import com.unity3d.ads.metadata.MetaData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.Observable;
import java.util.Observer;

import uk.norratra.rope.ninja.render.GameRenderer;
import uk.norratra.rope.ninja.game2.AdManager;
import uk.norratra.rope.ninja.game2.DataHolder;
import uk.norratra.rope.ninja.game2.SoundManager;

public class RopeNinjaMain extends com.google.a.a.a.a implements Observer {
    @Override
    public void u_() {
    }

    @Override
    public void v_() {
    }

    private Context context;

    private GameRenderer renderer;
    private GLSurfaceView glView;
    /**
     * Held as fields but only used inside loadData and saveData, where each is created fresh and
     * closed.
     */
    private ObjectInputStream inputStream = null;
    private ObjectOutputStream outputStream = null;
    /**
     * Limits the review dialog to one showing per activity instance, whatever the stored player
     * data says.
     */
    private boolean reviewPrompted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        //Setup ads
        AdManager.getInstance().setActivity(this);
        // Paired with deleteObserver in onDestroy, so the singleton notifier stops referencing
        // this activity once it is destroyed.
        AdManager.getInstance().getEventNotifier().addObserver(this);


        //Load in game settings
        loadData();

        //Get the sound manager ready
        SoundManager.getInstance().setContext(this);


        //Make screen stay on and set volume to game volume
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //Create the opengl view
        initView();

        // Consent lookup is asynchronous, so ads are initialised immediately after, without
        // waiting for the callback.
        requestConsent();
        AdManager.getInstance().initAds();
        AdManager.getInstance().initUnity();
    }

    private boolean isSignedIn() {
        return h().b().j();
    }

    private void requestConsent() {
        String[] publisherIds = {"pub-0000000000000000"};
        // Each result arrives through the listener; on failure nothing is recorded and the
        // consent-required flag keeps whatever value it already had.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(
                publisherIds, new ConsentInfoUpdateListener() {


                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.

                        if (ConsentInformation.getInstance(context).d()) {
                            // Only when d() returns true: the requirement is recorded, and the
                            // dialog is skipped if the player already answered, since both dialog
                            // buttons set chosen-ad-preferences.
                            DataHolder.getInstance().getPlayerData().setConsentRequired(true);
                            if (!DataHolder.getInstance().getPlayerData().hasChosenAdPreferences())
                                showAdPreferences();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                    }
                });

    }

    public void loadData() {
        // try-with-resources closes the file stream on every path; a missing file, as before the
        // first save, or a corrupt one is printed and leaves player data as it was.
        try (FileInputStream input = openFileInput("data")) {
            inputStream = new ObjectInputStream(input);
            DataHolder.getInstance().getPlayerData().readExternal(inputStream);
            inputStream.close();

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }

    public void saveData() {
        // MODE_PRIVATE replaces any existing "data" file, so every save writes the complete player
        // data.
        try (FileOutputStream output = openFileOutput("data", MODE_PRIVATE)) {
            outputStream = new ObjectOutputStream(output);
            DataHolder.getInstance().getPlayerData().writeExternal(outputStream);
            outputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forward all touch input to the renderer.
        renderer.onTouch(event);
        // Returning false reports the event as not consumed by the activity, even though the
        // renderer has already received it.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().getEventNotifier().deleteObserver(this);
        SoundManager.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the activity; it only opens the renderer's pause menu, and leaving
        // happens through the "Exit" event.
        renderer.showPause();
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundManager.getInstance().pauseMusic();
        // Stops the GL rendering thread; onResume must call glView.onResume to restart it.
        glView.onPause();
        // Pausing the renderer here means a returning player lands on the pause menu instead of a
        // live run.
        renderer.showPause();

    }

    @Override
    public void onResume() {
        SoundManager.getInstance().resumeMusic();
        glView.onResume();
        super.onResume();
    }


    private void showPrivacyPolicy() {
        String message = getString(R.string.privacy_policy);
        SpannableString s = new SpannableString(message);
        Linkify.addLinks(s,  Linkify.ALL);
        final AlertDialog policyDialog = new AlertDialog.Builder(this)
                .setTitle("Privacy Policy")
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(s)
                .create();
        // The message TextView exists only after show(), so the movement method that makes
        // Linkify's links clickable must be set afterwards.
        policyDialog.show();
        ((TextView)policyDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showAdPreferences(){
        final AlertDialog preferencesDialog = new AlertDialog.Builder(this)
                .setTitle("Advertising Preferences")
                .setMessage("This app supports personalised adverts. Would you like to see more relevant adverts? You can change your preferences with the info button (i) at any time. See our Privacy Policy for more info.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(11)
                    public void onClick(DialogInterface dialog, int which) {
                        // Marking the choice stops the consent callback from showing this dialog
                        // again, but it reaches storage only when saveData later runs.
                        DataHolder.getInstance().getPlayerData().setChosenAdPreferences(true);
                        DataHolder.getInstance().getPlayerData().setPersonalizedAds(true);

                        // Create your MetaData instance and set your consent
                        MetaData gdprMetaData = new MetaData(context);
                        // Passes the same choice to Unity Ads via its "gdpr.consent" metadata key;
                        // commit applies it.
                        gdprMetaData.set("gdpr.consent", true);
                        gdprMetaData.commit();
                        dialog.cancel();
                    }
                })
                .setNeutralButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(11)
                    public void onClick(DialogInterface dialog, int which) {
                        // Same as "Yes" except personalised ads and Unity consent are set to
                        // false.
                        DataHolder.getInstance().getPlayerData().setChosenAdPreferences(true);
                        DataHolder.getInstance().getPlayerData().setPersonalizedAds(false);
                        // Create your MetaData instance and set your consent
                        MetaData gdprMetaData = new MetaData(context);
                        gdprMetaData.set("gdpr.consent", false);
                        gdprMetaData.commit();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("Privacy Policy", new DialogInterface.OnClickListener() {
                    // Placeholder listener; the real handler is installed after show() below.
                    @Override
                    @TargetApi(11)
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        // getButton returns the button only once the dialog is shown, so the replacement listener
        // must come after show().
        preferencesDialog.show();
        //Overriding the negative button so the dialog stays open
        preferencesDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Show the privacy policy without dismissing this dialog.
                showPrivacyPolicy();

            }
        });

    }

    public void promptReview() {
        // Nothing happens below 100 plays. At 100 or more, the review dialog is shown if it is
        // still allowed; otherwise a ready interstitial is shown. For example, 150 plays with
        // hasReviewed true shows an interstitial.
        if (DataHolder.getInstance().getPlayerData().getPlayCount() >= 100) {

            //Ask for a review
            if (!reviewPrompted && !DataHolder.getInstance().getPlayerData().hasReviewed() && DataHolder.getInstance().getPlayerData().canAskForReview()) {
                reviewPrompted = true;
                // Dialogs must be created on the UI thread, and this method can be reached from
                // update() on whatever thread notifies.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        AlertDialog.Builder alert = new AlertDialog.Builder(context);

                        alert.setTitle("Love being a ninja ball?");
                        alert.setMessage("Please help us out and leave a review!");
                        alert.setIcon(R.drawable.review_icon);

                        alert.setPositiveButton("Sure!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    // Falls back to the web store page when no installed app
                                    // handles the market: scheme.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                                // Only "Sure!" records a review; "Later" leaves it unset, so later
                                // prompts depend on canAskForReview and on a new activity
                                // instance.
                                DataHolder.getInstance().getPlayerData().setReviewed(true);
                            }
                        });
                        alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });

                        alert.create().show();

                    }
                });
            } else {

                if (AdManager.getInstance().isInterstitialReady())
                    AdManager.getInstance().showInterstitial();
            }
        }
    }

    public void initView() {
        // Instantiate the view and set it as the
        // content of the Activity
        glView = new GLSurfaceView(this);
        renderer = new GameRenderer(this);
        // Renderer events reach this activity through update(), so the renderer's tracker must be
        // observed before it can raise any.
        renderer.getTracker().addObserver(this);
        // setRenderer may be called only once per GLSurfaceView and starts its rendering thread,
        // so initView must run only once.
        glView.setRenderer(renderer);
        setContentView(glView);
    }

    public boolean isPlayServicesAvailable() {
        // 0 means Google Play services are available
        return e.a(context) == 0;
    }

    public void showLeaderboard() {
        try {
            if (isPlayServicesAvailable() && isSignedIn()) {
                // Request code 1 identifies the leaderboard activity's result.
                startActivityForResult(a_2.i.a(
                        i()), 1);
            } else {

                this.j();
            }


        } catch (SecurityException securityException) {


            // A SecurityException from the leaderboard call is handled here instead of escaping to
            // the caller.
            this.j_3.k();


        }

    }

    public void submitScore() {
        // Submits silently only when Play services are available and the player is signed in;
        // otherwise the best score is not sent.
        if (isPlayServicesAvailable() && isSignedIn()) {

            a_2.i.a(
                    i(),
                    "YOUR_LEADERBOARD_ID", DataHolder.getInstance().getPlayerData().getBestScore());
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Events are compared with ==, which matches only when the sender passes these same string
        // literals, as interned constants do.
        if (data == "Exit") {
            // Saving and finish() are posted to the UI thread, so the file is written before the
            // activity closes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    saveData();
                    finish();
                }
            });

        } else if (data == "Save") {
            // Unlike "Exit", saving runs directly on the notifying thread.
            saveData();
        } else if (data == "Review") {
            promptReview();
            submitScore();
        } else if (data == "Advert Watched") {
            // After a rewarded advert, the renderer continues the current run.
            renderer.continueRun();
        } else if (data == "Info") {
            showAdPreferences();
        } else if (data == "Leaderboard") {
            showLeaderboard();
        }


    }

}
