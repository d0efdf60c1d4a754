package com.zentetec.android.Driver.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zentetec.android.Driver.ApplicationClass;
import com.zentetec.android.Driver.R;
import com.zentetec.android.Driver.activities.CustomMediaMessagesActivity;
import com.zentetec.android.Driver.activities.DemoMessagesActivity;
import com.zentetec.android.Driver.activities.HomeActivity;
import com.zentetec.android.Driver.activities.UpcomingBookingActivity;
import com.zentetec.android.Driver.models.Message;
import com.zentetec.android.Driver.network.RetrofitAdapter;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.Platform;
import com.github.signalr4j.client.http.android.AndroidPlatformComponent;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.hubs.SubscriptionHandler;
import com.github.signalr4j.client.hubs.SubscriptionHandler1;
import com.github.signalr4j.client.transport.LongPollingTransport;

/**
 * Keeps one SignalR hub connection for the app and turns hub events into a sound, a badge count
 * and a toast on whichever screen is active.
 */
public class SignalRService extends Service {

    private HubConnection mHubConnection;
    private HubProxy mHubProxy;
    private Handler mHandler; // posts UI work to the main thread
    private final IBinder mBinder = new LocalBinder(); // Binder given to clients
    MediaPlayer player;

    public SignalRService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Hub callbacks arrive off the main thread, so every UI update below is posted through
        // this main-looper handler.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startSignalR();
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then reconnects.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            if (mHubConnection != null)
                mHubConnection.stop();
            // Without a current connection, the stopped one's closed handler starts no new one.
            mHubConnection = null;
            if (player != null)
                player.release();
        } catch (Exception exception) {
            ApplicationClass.handleException(exception);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // startSignalR stops the current HubConnection, builds a new one and replaces both fields
        // on every call, whether it is reached from a start or a bind.
        startSignalR();
        // A client is binding to the service with bindService()
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    /**
     * Returning true makes later binds go to onRebind instead of onBind, so those binds do not
     * call startSignalR again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // All clients have unbound with unbindService()
        return true;
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public SignalRService getService() {
            // Return this instance so clients can call public methods
            return SignalRService.this;
        }
    }

    /** method for clients */
    public void sendMessage(String message) {
        // Needs startSignalR to have run first, because mHubProxy stays null until then. The
        // returned future is not awaited here.
        mHubProxy.invoke("Send", message);
    }

    /**
     * This method will connect to Hub URL.
     */
    private void startSignalR() {
        // The Android platform component has to be loaded before the HubConnection is built.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());

        // A second start or bind replaces the open connection, so that one is stopped first.
        if (mHubConnection != null)
            mHubConnection.stop();

        final String serverUrl = RetrofitAdapter.serverUrl(this) + "signalR/hubs";

        // The access token is sent as the query string "token=...". Passing false uses serverUrl
        // exactly as written, with no default path appended. The empty logger discards the
        // library's logs.
        mHubConnection = new HubConnection(serverUrl, "token=" + ApplicationClass.getInstance().getAccessToken(),
                false, new Logger() {
            @Override
            public void log(String message, LogLevel level) {

            }
        });


        // This name has to match the hub name on the server.
        mHubProxy = mHubConnection.createHubProxy("LocationHub");

        mHubConnection.connected(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr Connected....");
                // The connection id is stored again after a reconnect as well, so the application
                // always holds the id of the live connection.
                ApplicationClass.getInstance().setConnectionId(mHubConnection.getConnectionId());
            }
        });

        mHubConnection.reconnecting(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr Reconnecting....");
            }
        });

        mHubConnection.reconnected(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr reconnected....");
                ApplicationClass.getInstance().setConnectionId(mHubConnection.getConnectionId());

            }
        });


        ErrorCallback errorCallback = new ErrorCallback() {
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        };
        mHubConnection.error(errorCallback);
        // Handling connection closing
        final HubConnection connection = mHubConnection;
        mHubConnection.closed(new Runnable() {
            @Override
            public void run() {
                System.out.println("Signalr DISCONNECTED");
                // A connection that closes while it is still the current one (a failed start, for
                // one) is started again 5 s later; a replaced or destroyed one is not.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (connection == mHubConnection)
                            startSignalR();
                    }
                }, 5000);
            }
        });

        // start returns at once and the handshake goes on in the background, since onStartCommand
        // and onBind run on the main thread. A failed start ends in the closed handler above.
        // Long polling: the client's automatic choice tries WebSockets first and, when a server
        // refuses them, closes the connection instead of falling back.
        mHubConnection.start(new LongPollingTransport(mHubConnection.getLogger()));
        // Message.class tells the library which type to deserialize the event payload into before
        // calling run.
        mHubProxy.on("newChatMessage", new SubscriptionHandler1<Message>() {
                    @Override
                    public void run(final Message msg) {
                        handleNewChatMessage(msg);
                    }
                }
                , Message.class);

        mHubProxy.on("newBroadcastMessage", new SubscriptionHandler() {
                    @Override
                    public void run() {
                        System.out.println("BroadCast Received");
                        handleNewBroadCastMsg();
                    }
                });
    }

    /**
     * Does nothing while the app is in the background. With Home active and the chat screen
     * closed, the Now badge rises unless the map fragment is showing, in which case the Accounts
     * badge rises. The Upcoming Booking check is separate, so it can fire too, with a second
     * sound. An open chat screen fetches broadcasts again.
     */
    private void handleNewBroadCastMsg() {
        try {
            //Check if application is background
            if (!ApplicationClass.getInstance().isBackground) {
                if (!HomeActivity.isMapFragmentActive && !CustomMediaMessagesActivity.isActive && HomeActivity.isActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            playSound();
                            HomeActivity.setNowBadgeCount(); //Show only in Now badge count
                            HomeActivity.showMsgToast("New Broadcast Message");

                        }
                    });
                } //On Any other screen
                else if (!CustomMediaMessagesActivity.isActive && HomeActivity.isActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            playSound();
                            HomeActivity.setAcBadgeCount(); //Show only in Accounts badge count
                            HomeActivity.showMsgToast("New Broadcast Message");

                        }
                    });
                }

                //If driver upcoming booking screen visible
                if (UpcomingBookingActivity.isActive && !CustomMediaMessagesActivity.isActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            playSound();
                            UpcomingBookingActivity.setAcBadgeCount();
                            UpcomingBookingActivity.showMsgToast("New Broadcast Message");

                        }
                    });

                }

                if (CustomMediaMessagesActivity.isActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            playSound();
                            //Calls static method of DemoMessagesActivity to fetch broadcasts again
                            DemoMessagesActivity.fetchAgainForBroadcast();

                        }
                    });
                }
            }
        } catch (Exception ex) {
            // Checks that the application instance exists before reporting through it.
            if (ApplicationClass.getInstance() != null)
                ApplicationClass.handleException(ex);
        }

    }

    /**
     * Uses the same screen routing as broadcasts. The toast shows the sender name and the text,
     * and an open chat screen gets the message appended directly.
     */
    private void handleNewChatMessage(final Message messageItem) {
        try {
            //Check if application is background
            if (!ApplicationClass.getInstance().isBackground) {
                if (!HomeActivity.isMapFragmentActive && !CustomMediaMessagesActivity.isActive && HomeActivity.isActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playSound();
                            HomeActivity.setNowBadgeCount(); //Show only in Now badge count
                            HomeActivity.showMsgToast(messageItem.getUser().getName() + ":" + messageItem.getText());

                        }
                    });
                } //On Any other screen
                else if (!CustomMediaMessagesActivity.isActive && HomeActivity.isActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playSound();
                            HomeActivity.setAcBadgeCount(); //Show only in Accounts badge count
                            HomeActivity.showMsgToast(messageItem.getUser().getName() + ": " + messageItem.getText());

                        }
                    });
                }

                //If driver upcoming booking screen visible
                if (UpcomingBookingActivity.isActive && !CustomMediaMessagesActivity.isActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playSound();
                            UpcomingBookingActivity.setAcBadgeCount();
                            UpcomingBookingActivity.showMsgToast(messageItem.getUser().getName() + ":" + messageItem.getText());

                        }
                    });

                }

                if (CustomMediaMessagesActivity.isActive) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playSound();
                            CustomMediaMessagesActivity.addMessageFromAgent(messageItem);

                        }
                    });
                }
            }

        } catch (Exception ex) {
            if (ApplicationClass.getInstance() != null)
                ApplicationClass.handleException(ex);
            else {
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
            }
        }
    }

    /**
     * Raises the music stream to its maximum volume before each play. The player field holds only
     * the most recent player, and each player releases itself when playback completes.
     */
    public void playSound() {
        try {
            AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, manager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            // MediaPlayer.create returns null when the resource cannot be prepared. The
            // NullPointerException that follows is caught below.
            player = MediaPlayer.create(SignalRService.this, R.raw.message);
            player.setLooping(false); // Set looping
            player.start();
            // Release stream
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing here keeps players from piling up when messages arrive in quick
                    // succession.
                    mp.stop();
                    mp.release();
                }
            });
        } catch (Exception exception) {
            ApplicationClass.handleException(exception);
        }
    }
}
