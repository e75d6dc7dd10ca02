/*
 * Plays live TV channels full screen and lets a remote control zap through them, pick them from a
 * menu, mark favourites and select them by number. The shared fields title, img, url and numero
 * identify the current channel. Each switch sets them and calls getTv, which asks the API for the
 * feed URL plus user ID and hash and passes the first stream link to an ExoPlayer HLS source. The
 * player is built only while the screen is resumed and is otherwise reused through playVideo. The
 * channel lists are copied from MenuActivity's static lists and split by category once, and the
 * side menu refills filteredlist, the picker's list, in place. dispatchKeyEvent maps D-pad, menu,
 * back and digit keys to these actions, and timers run on plain threads that wait and then post UI
 * work with runOnUiThread.
 */
package com.valdeDor.aCanTV_GoogleTV;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.com.tvrecyclerview.TvRecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdeDor.aCanTV_GoogleTV.adapter.ChannelsAdapter;
import com.valdeDor.aCanTV_GoogleTV.adapter.MenuTVAdapter;
import com.valdeDor.aCanTV_GoogleTV.model.AdResponse;
import com.valdeDor.aCanTV_GoogleTV.model.Categorie;
import com.valdeDor.aCanTV_GoogleTV.model.channel.ChannelsDetails;
import com.valdeDor.aCanTV_GoogleTV.model.channel.ChannelsItem;
import com.valdeDor.aCanTV_GoogleTV.retrofit.APIService;
import com.valdeDor.aCanTV_GoogleTV.utils.SharedPrefManager;
import com.valdeDor.aCanTV_GoogleTV.utils.TinyDB;
import com.valdeDor.aCanTV_GoogleTV.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as one of the player's two event listeners, but only onPlayerError does anything
 * here. The loading indicator and the unsupported-track check live in the inner
 * PlayerEventListener, and initializePlayer registers both on each new player.
 */
public class TvActivity extends AppCompatActivity implements View.OnClickListener, Player.EventListener{

    /**
     * Channel picker panel. It is shown when a menu category yields channels and hidden by the
     * left key while the menu is open. While it is visible, BACK is consumed without effect.
     */
    @BindView(R.id.llchannel)
    LinearLayout llchannel;

    /**
     * Receives focus when the MENU key opens the side menu. initializePlayer attaches each new
     * player to it.
     */
    PlayerView playerView;
    /**
     * Its tag, not its image, holds the favourite state as the drawable id ic_fave or ic_unfave.
     * The left key reads the tag as an int and toggles it, so the tag must be set before any key
     * arrives, which onCreate does.
     */
    private ImageView exoFave;
    private TextView exotitle;
    private ImageView exologo;
    /**
     * Built once in onCreate and shared by every HLS source that playVideo creates.
     */
    private DataSource.Factory mediaDataSourceFactory;
    // Bundle saved state settings.
    private static final String KEY_WINDOW = "window";
    /**
     * Key for the restored playback position in milliseconds.
     */
    private static final String KEY_POSITION = "position";
    /**
     * Key for the restored play-when-ready flag.
     */
    private static final String KEY_PLAY_WHEN_READY = "play_when_ready";
    /**
     * title is the lookup key for the current channel in channellist and in the favourites. numero
     * is its channel ID and url its feed URL. linkvideo is the stream link from the last
     * successful getTv, which onResume and the error retry replay.
     */
    String linkvideo, title, img, url, userID, Hash, numero;

    /**
     * Info overlay. showLl2 makes it visible and hides it again ten seconds later.
     */
    @BindView(R.id.ll2)
    LinearLayout ll2;

    /**
     * Side menu panel. While it is visible, the D-pad keys navigate the menu; while it is hidden,
     * they zap, toggle the favourite or open the DVR.
     */
    @BindView(R.id.rl1)
    RelativeLayout rl1;

    @BindView(R.id.menuCatRV)
    TvRecyclerView menuCatRV;

    @BindView(R.id.channelsRV)
    TvRecyclerView channelsRV;

    @BindView(R.id.scrolling_text)
    TextView scrolling_text;

    /**
     * Shows the digits typed for a channel number. Its visibility marks whether an entry is in
     * progress, so the next digit starts a new number only when it is hidden.
     */
    @BindView(R.id.numselect)
    EditText numselect;

    Utils utils;
    TinyDB db;
    /**
     * Position of the menu row that last gained focus. The right key with the menu open acts on
     * this row exactly as a click on it would.
     */
    int menuCursor;

    ChannelsAdapter adapterChannel;
    MenuTVAdapter adapterMenu;

    // Activity components.
    private SimpleExoPlayer player;
    /**
     * playbackPosition, currentWindow and playWhenReady come from the bundle or are captured by
     * updateStartPosition when a player is released. playVideo seeks to them, and
     * onSaveInstanceState stores them.
     */
    private long playbackPosition;
    /**
     * Starts at 0, so playVideo treats it as a real start window unless a player has reported
     * C.INDEX_UNSET.
     */
    private int currentWindow;
    private boolean playWhenReady;
    /**
     * Passed to setPlayWhenReady on each new player. releasePlayer copies the old player's flag
     * into it, so a paused stream stays paused when the player is rebuilt.
     */
    private boolean shouldAutoPlay;
    /**
     * The same meter feeds the data source factory and the player builder.
     */
    private BandwidthMeter bandwidthMeter;
    private DefaultTrackSelector trackSelector;
    /**
     * Reset to null for each new player, so the unsupported-track toast shows at most once per
     * distinct track group array seen.
     */
    private TrackGroupArray lastSeenTrackGroupArray;
    private AVLoadingIndicatorView progressBar;
    /**
     * Complete channel order used for up/down zapping, the next/back buttons and number lookup. It
     * is filled once and never filtered.
     */
    List<ChannelsItem> channellist = new ArrayList<>();
    /**
     * Backing list of adapterChannel. It is only cleared and refilled, never replaced, so the
     * adapter keeps the same reference and notifyDataSetChanged reflects the new contents.
     */
    List<ChannelsItem> filteredlist = new ArrayList<>();
    List<Categorie> menulist = new ArrayList<>();
    /**
     * Refreshed from TinyDB each time the favourites row is chosen.
     */
    List<ChannelsItem> favorite_list = new ArrayList<>();
    /**
     * sport_list, senegalese_list, african_list and inter_list are filled once in onCreate from
     * MenuActivity.channel_list.
     */
    List<ChannelsItem> sport_list = new ArrayList<>();
    List<ChannelsItem> senegalese_list = new ArrayList<>();
    List<ChannelsItem> african_list = new ArrayList<>();
    List<ChannelsItem> inter_list = new ArrayList<>();
    Boolean click = true;
    /**
     * Digits typed so far. A pending number timer compares its own snapshot with this value to
     * tell whether more digits followed.
     */
    String key = "";

    /**
     * Setup order matters: lists and saved state come first, the intent channel is fetched, then
     * the favourite tag, button listeners, menu and pickers are wired. Playback itself starts
     * later, in getTv's callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        //Binding
        ButterKnife.bind(this);
        // The banner stays hidden unless getAd reports a text ad.
        scrolling_text.setVisibility(View.GONE);

        utils = new Utils(getApplicationContext());
        utils.setStatusColor(getWindow());

        db = new TinyDB(getApplicationContext());
        // Copies the references into this activity's own lists. The ALL CHANNELS row still reads
        // MenuActivity.channel_list directly.
        channellist.addAll(MenuActivity.channel_list);
        filteredlist.addAll(MenuActivity.channel_list);

        // A fresh start plays from window 0 at position 0. A recreated activity restores the
        // values saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            playWhenReady = true;
            currentWindow = 0;
            playbackPosition = 0L;
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY);
            currentWindow = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        }

        // Read once and appended to every feed URL in getTv.
        userID = SharedPrefManager.getInstance(getApplicationContext()).getUserParams().getUserId();
        Hash = SharedPrefManager.getInstance(getApplicationContext()).getUserParams().getHash();

        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();

        // The bandwidth meter is passed as the transfer listener, so it observes the same
        // transfers that the HLS sources make through this factory.
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        progressBar = findViewById(R.id.loader);
        playerView = findViewById(R.id.player_view);
        exologo = findViewById(R.id.exo_logo);
        exotitle = findViewById(R.id.exo_title);
        exoFave = findViewById(R.id.exo_iv_fave);
        ImageView exoNext = findViewById(R.id.exo_iv_next);
        ImageView exoBack = findViewById(R.id.exo_iv_back);

        // The title extra has to be present, because title is dereferenced with equals in the
        // favourite check below and in every title lookup.
        title = getIntent().getStringExtra("Title");
        img = getIntent().getStringExtra("Img");
        url = getIntent().getStringExtra("Url");
        numero = getIntent().getStringExtra("Numero");

        exotitle.setText(title);

        Glide.with(getApplicationContext()).load(img).into(exologo);

        // Asynchronous. On first launch onResume runs with linkvideo still null, so the player is
        // built in getTv's callback once the screen is resumed.
        getTv(url);

        // Favourites are stored as four parallel string lists, and index k of each list describes
        // one channel.
        favorite_list = db.getListFaveChannel("img", "title", "url", "numero");

        // Defaults to not favourite, and any favourite with an equal title flips the tag.
        // Duplicate matches just set the same tag again.
        exoFave.setTag(R.drawable.ic_unfave);
        for (int j = 0; j < favorite_list.size(); j++)
        {
            if (title.equals(favorite_list.get(j).getTitle()))
            {
                exoFave.setTag(R.drawable.ic_fave);
            }
        }
        exoFave.setOnClickListener(view -> {
        });

        // Finds the current channel by its first title match and moves one step forward. For
        // example, with channellist A, B, C and title B, i is 1 and C plays. At the last index a
        // toast is shown. If the title is not in channellist, the loop ends without any action.
        exoNext.setOnClickListener(view -> {
            for (int i = 0; i < channellist.size(); i++)
            {
                if (channellist.get(i).getTitle().equals(title))
                {
                    if (i < channellist.size()-1)
                    {
                        ChannelsItem channel = channellist.get(i + 1);

                        // Released before the new link is fetched, so getTv's callback sees player
                        // as null and builds a fresh one. The window and position captured here
                        // become the new stream's start point in playVideo.
                        releasePlayer();

                        title = channel.getTitle();
                        img = channel.getThumbUrl();
                        url = channel.getFeedUrl();
                        numero = channel.getChannelID();

                        exotitle.setText(channel.getTitle());
                        Glide.with(getApplicationContext()).load(channel.getThumbUrl()).into(exologo);
                        getTv(channel.getFeedUrl());

                        // Re-read so that toggles made since onCreate are reflected. Unlike the
                        // key handlers, the buttons also update the icon image, not just the tag.
                        List<ChannelsItem> fav_list = db.getListFaveChannel("img", "title", "url", "numero");

                        exoFave.setImageResource(R.drawable.ic_unfave);
                        exoFave.setTag(R.drawable.ic_unfave);
                        for (int j = 0; j < fav_list.size(); j++)
                        {
                            if (title.equals(fav_list.get(j).getTitle()))
                            {
                                exoFave.setImageResource(R.drawable.ic_fave);
                                exoFave.setTag(R.drawable.ic_fave);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No more channels", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        });

        // Mirror of the next button, stepping back one index. At index 0 a toast is shown instead.
        exoBack.setOnClickListener(view -> {
            for (int i = 0; i < channellist.size(); i++)
            {
                if (channellist.get(i).getTitle().equals(title))
                {
                    if (i > 0)
                    {
                        ChannelsItem channel = channellist.get(i - 1);

                        releasePlayer();

                        title = channel.getTitle();
                        img = channel.getThumbUrl();
                        url = channel.getFeedUrl();
                        numero = channel.getChannelID();

                        exotitle.setText(channel.getTitle());
                        Glide.with(getApplicationContext()).load(channel.getThumbUrl()).into(exologo);
                        getTv(channel.getFeedUrl());

                        List<ChannelsItem> fav_list = db.getListFaveChannel("img", "title", "url", "numero");

                        exoFave.setImageResource(R.drawable.ic_unfave);
                        exoFave.setTag(R.drawable.ic_unfave);
                        for (int j = 0; j < fav_list.size(); j++)
                        {
                            if (title.equals(fav_list.get(j).getTitle()))
                            {
                                exoFave.setImageResource(R.drawable.ic_fave);
                                exoFave.setTag(R.drawable.ic_fave);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No more channels", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        });

        //annonces
        getAd(MenuActivity.appDatas.getAnnonceURL());

        // The order of these rows defines positions 0 to 7, which both the menu click listener and
        // the right-key handler switch on. Adding or reordering rows means updating both switches.
        menulist.add(new Categorie("FAVORITE CHANNELS", R.drawable.ic_fave));
        menulist.add(new Categorie("ALL CHANNELS", R.drawable.ic_all_channels));
        menulist.add(new Categorie("SPORTS CHANNELS", R.drawable.ic_sport));
        menulist.add(new Categorie("SENEGALESE CHANNELS", R.drawable.ic_senegal));
        menulist.add(new Categorie("AFRICAN CHANNELS", R.drawable.ic_africa));
        menulist.add(new Categorie("INTERNATIONAL CHANNELS", R.drawable.ic_world));
        menulist.add(new Categorie("DVR - REPLAY", R.drawable.ic_dvrs));
        menulist.add(new Categorie("RADIO", R.drawable.ic_radio_24));

        // 第一步：设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Both pickers are vertical lists with no selection padding around the focused item.
        menuCatRV.setLayoutManager(layoutManager);

        // 第二步： 设置适配器
        adapterMenu = new MenuTVAdapter(this, menulist);
        menuCatRV.setAdapter(adapterMenu);
        //设置默认选中框与内容的间距
        menuCatRV.setSelectPadding(0, 0, 0, 0);

        // 第一步：设置布局管理器
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        channelsRV.setLayoutManager(layoutManager2);
        // With no item animator, refilling filteredlist and calling notifyDataSetChanged redraws
        // the list without change animations.
        channelsRV.setItemAnimator(null);

        // 第二步： 设置适配器
        adapterChannel = new ChannelsAdapter(this, filteredlist);
        // The adapter is given filteredlist itself, which is why the menu handlers mutate that
        // list in place.
        channelsRV.setAdapter(adapterChannel);

        //设置默认选中框与内容的间距
        channelsRV.setSelectPadding(0, 0, 0, 0);

        // Each channel goes to at most one category list, the first whose string resource equals
        // its category. Channels in any other category appear only under ALL CHANNELS.
        for (int k = 0; k < MenuActivity.channel_list.size(); k++)
        {
            if (MenuActivity.channel_list.get(k).getCategory().equals(getString(R.string.sportchannels)))
            {
                sport_list.add(MenuActivity.channel_list.get(k));
            } else if (MenuActivity.channel_list.get(k).getCategory().equals(getString(R.string.senegalesechannels)))
            {
                senegalese_list.add(MenuActivity.channel_list.get(k));
            } else if (MenuActivity.channel_list.get(k).getCategory().equals(getString(R.string.africanchannels)))
            {
                african_list.add(MenuActivity.channel_list.get(k));
            } else if (MenuActivity.channel_list.get(k).getCategory().equals(getString(R.string.internationalchannels)))
            {
                inter_list.add(MenuActivity.channel_list.get(k));
            }
        }

        // Positions match the menulist order. Rows 0 to 5 refill the picker and move focus to it;
        // rows 6 and 7 open other activities and hide the picker.
        menuCatRV.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                switch (position) {
                    case 0:
                        // Favourites are reread from storage on each open so that recent toggles
                        // show up. An empty result empties the list and shows only a toast.
                        favorite_list = db.getListFaveChannel("img", "title", "url", "numero");
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(favorite_list);
                        adapterChannel.notifyDataSetChanged();
                        if (filteredlist.size() > 0) {
                            llchannel.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(App.getAppContext(), "No channels of your favorite", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Reads the static list directly, so any later change to
                    // MenuActivity.channel_list shows here but not in channellist.
                    case 1:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(MenuActivity.channel_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(sport_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(senegalese_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(african_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(inter_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    // Always opens the first DVR entry, so MenuActivity.dvr_list must hold at
                    // least one item.
                    case 6:
                        Intent dvr = new Intent(getApplicationContext(), DvrActivity.class);
                        dvr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dvr.putExtra("Url", MenuActivity.dvr_list.get(0).getFeedUrl());
                        dvr.putExtra("Title", MenuActivity.dvr_list.get(0).getTitle());
                        dvr.putExtra("Img", MenuActivity.dvr_list.get(0).getThumbUrl());
                        startActivity(dvr);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        llchannel.setVisibility(View.GONE);
                        break;
                    // Opens the first radio entry, so MenuActivity.radio_list must be non-empty.
                    // Radio entries use getStreamUrl rather than a feed URL.
                    case 7:
                        Intent radio = new Intent(getApplicationContext(), RadioActivity.class);
                        radio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        radio.putExtra("Url", MenuActivity.radio_list.get(0).getStreamUrl());
                        radio.putExtra("Title", MenuActivity.radio_list.get(0).getTitle());
                        radio.putExtra("Img", MenuActivity.radio_list.get(0).getThumbUrl());
                        startActivity(radio);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        llchannel.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {

                menuCursor = position;
            }
        });

        // Picking a channel does not release the player, so getTv's callback passes the new link
        // to the existing player through playVideo.
        channelsRV.setOnItemStateListener(new TvRecyclerView.OnItemStateListener() {
            @Override
            public void onItemViewClick(View view, int position) {
                // The position indexes filteredlist, which is the list the adapter currently
                // shows.
                ChannelsItem channel = filteredlist.get(position);

                title = channel.getTitle();
                img = channel.getThumbUrl();
                url = channel.getFeedUrl();
                numero = channel.getChannelID();

                exotitle.setText(title);

                Glide.with(getApplicationContext()).load(img).into(exologo);
                getTv(url);
            }

            @Override
            public void onItemViewFocusChanged(boolean gainFocus, View itemView, int position) {

            }
        });
    }

    /**
     * Runs for every key event before any view sees it. Each handled key returns true on both its
     * down and up events, but acts only on ACTION_UP. Unhandled keys go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs on every event, so focusing numselect never leaves the soft keyboard open.
        hideSoftKeyboard();
        // With the menu hidden, UP shows the overlay and plays the next channel in channellist. It
        // matches the next button except that the player is kept and reused through playVideo, and
        // only the favourite tag is updated. With the menu visible, the event is consumed here and
        // reaches no view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_UP) {
            if (rl1.getVisibility() != View.VISIBLE) {
                showLl2();
                for (int i = 0; i < channellist.size(); i++)
                {
                    if (channellist.get(i).getTitle().equals(title))
                    {
                        if (i < channellist.size()-1)
                        {
                            ChannelsItem channel = channellist.get(i + 1);

                            title = channel.getTitle();
                            img = channel.getThumbUrl();
                            url = channel.getFeedUrl();
                            numero = channel.getChannelID();

                            exotitle.setText(channel.getTitle());
                            Glide.with(getApplicationContext()).load(channel.getThumbUrl()).into(exologo);
                            getTv(channel.getFeedUrl());

                            List<ChannelsItem> fav_list = db.getListFaveChannel("img", "title", "url", "numero");

                            exoFave.setTag(R.drawable.ic_unfave);
                            for (int j = 0; j < fav_list.size(); j++)
                            {
                                if (title.equals(fav_list.get(j).getTitle()))
                                {
                                    exoFave.setTag(R.drawable.ic_fave);
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No more channels", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
            // DOWN steps to the previous channel in the same way, with a toast at index 0.
            if (rl1.getVisibility() != View.VISIBLE) {
                showLl2();
                for (int i = 0; i < channellist.size(); i++)
                {
                    if (channellist.get(i).getTitle().equals(title))
                    {
                        if (i > 0)
                        {
                            ChannelsItem channel = channellist.get(i - 1);

                            title = channel.getTitle();
                            img = channel.getThumbUrl();
                            url = channel.getFeedUrl();
                            numero = channel.getChannelID();

                            exotitle.setText(channel.getTitle());
                            Glide.with(getApplicationContext()).load(channel.getThumbUrl()).into(exologo);
                            getTv(channel.getFeedUrl());

                            List<ChannelsItem> fav_list = db.getListFaveChannel("img", "title", "url", "numero");

                            exoFave.setTag(R.drawable.ic_unfave);
                            for (int j = 0; j < fav_list.size(); j++)
                            {
                                if (title.equals(fav_list.get(j).getTitle()))
                                {
                                    exoFave.setTag(R.drawable.ic_fave);
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No more channels", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_UP)
        {
            // With the menu hidden, LEFT toggles the current channel's favourite state in TinyDB.
            // With the menu open, it closes the channel picker if that is showing.
            if (rl1.getVisibility() != View.VISIBLE)
            {
                //Faveor
                if ((int) exoFave.getTag() == R.drawable.ic_fave) {
                    // Each of the four lists drops its first entry equal to the current value. The
                    // lists are then written back together.
                    exoFave.setTag(R.drawable.ic_unfave);

                    List<String> imgList = db.getListString("img");
                    List<String> titleList = db.getListString("title");
                    List<String> urlList = db.getListString("url");
                    List<String> numeroList = db.getListString("numero");

                    imgList.remove(img);
                    titleList.remove(title);
                    urlList.remove(url);
                    numeroList.remove(numero);

                    db.putListFavChannel("img", "title", "url", "numero", imgList, titleList, urlList, numeroList);

                    Toast.makeText(getApplicationContext(), "Removed from your favorite channels", Toast.LENGTH_SHORT).show();
                } else {
                    exoFave.setTag(R.drawable.ic_fave);

                    // Appends to all four lists, so the new channel takes the same index in each
                    // and getListFaveChannel can rebuild it.
                    List<String> imgList = db.getListString("img");
                    List<String> titleList = db.getListString("title");
                    List<String> urlList = db.getListString("url");
                    List<String> numeroList = db.getListString("numero");

                    imgList.add(img);
                    titleList.add(title);
                    urlList.add(url);
                    numeroList.add(numero);

                    db.putListFavChannel("img", "title", "url", "numero", imgList, titleList, urlList, numeroList);

                    Toast.makeText(getApplicationContext(), "Added on your favorite channels", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (llchannel.getVisibility() == View.VISIBLE) {
                    llchannel.setVisibility(View.GONE);
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_UP)
        {
            // With the menu hidden, RIGHT opens the DVR entry whose title equals the current one;
            // the loop has no break, so the last match wins. With the menu open, it applies the
            // focused menu row.
            if (rl1.getVisibility() != View.VISIBLE)
            {
                //DVR
                int index = -1;
                for (int i = 0; i < MenuActivity.dvr_list.size(); i++)
                {
                    if (MenuActivity.dvr_list.get(i).getTitle().equals(title))
                    {
                        index = i;
                    }
                }

                // A title match opens DvrActivity. If nothing matches, index stays -1 and the
                // unavailable toast is shown instead.
                if (index != -1)
                {
                    Intent dvr = new Intent(getApplicationContext(), DvrActivity.class);
                    dvr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dvr.putExtra("Url", MenuActivity.dvr_list.get(index).getFeedUrl());
                    dvr.putExtra("Title", MenuActivity.dvr_list.get(index).getTitle());
                    dvr.putExtra("Img", MenuActivity.dvr_list.get(index).getThumbUrl());
                    startActivity(dvr);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    Toast.makeText(getApplicationContext(), "DVR not available for this channel", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Repeats the menu click switch for the row in menuCursor, so both must change
                // together.
                switch (menuCursor) {
                    case 0:
                        favorite_list = db.getListFaveChannel("img", "title", "url", "numero");
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(favorite_list);
                        adapterChannel.notifyDataSetChanged();
                        if (filteredlist.size() > 0) {
                            llchannel.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(App.getAppContext(), "No channels of your favorite", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(MenuActivity.channel_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(sport_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(senegalese_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(african_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        channelsRV.requestFocus();
                        filteredlist.clear();
                        filteredlist.addAll(inter_list);
                        adapterChannel.notifyDataSetChanged();
                        llchannel.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        Intent dvr = new Intent(getApplicationContext(), DvrActivity.class);
                        dvr.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dvr.putExtra("Url", MenuActivity.dvr_list.get(0).getFeedUrl());
                        dvr.putExtra("Title", MenuActivity.dvr_list.get(0).getTitle());
                        dvr.putExtra("Img", MenuActivity.dvr_list.get(0).getThumbUrl());
                        startActivity(dvr);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        llchannel.setVisibility(View.GONE);
                        break;
                    case 7:
                        Intent radio = new Intent(getApplicationContext(), RadioActivity.class);
                        radio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        radio.putExtra("Url", MenuActivity.radio_list.get(0).getStreamUrl());
                        radio.putExtra("Title", MenuActivity.radio_list.get(0).getTitle());
                        radio.putExtra("Img", MenuActivity.radio_list.get(0).getThumbUrl());
                        startActivity(radio);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        llchannel.setVisibility(View.GONE);
                        break;
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
        {
            // Opens the side menu and hides the overlay, giving focus to the player view. If the
            // menu is already open, nothing changes.
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (rl1.getVisibility() != View.VISIBLE) {
                    ll2.setVisibility(View.GONE);
                    rl1.setVisibility(View.VISIBLE);
                    menuCatRV.setVisibility(View.VISIBLE);
                    playerView.requestFocus();
                }
            }
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // If the picker is showing, BACK is consumed with no effect. If only the menu is open,
            // BACK closes it, clears focus from both lists and shows the overlay. Otherwise it
            // leaves the screen through onBackPressed.
            if (event.getAction() == KeyEvent.ACTION_UP ) {
                if (llchannel.getVisibility() != View.VISIBLE) {
                    if (rl1.getVisibility() == View.VISIBLE) {
                        menuCatRV.clearFocus();
                        channelsRV.clearFocus();
                        showLl2();
                        ll2.setSelected(true);
                        rl1.setVisibility(View.GONE);
                    } else {
                        onBackPressed();
                    }
                }
            }
            return true;
        }else if (event.getKeyCode() == KeyEvent.KEYCODE_0 || event.getKeyCode() == KeyEvent.KEYCODE_1 || event.getKeyCode() == KeyEvent.KEYCODE_2 || event.getKeyCode() == KeyEvent.KEYCODE_3 || event.getKeyCode() == KeyEvent.KEYCODE_4 || event.getKeyCode() == KeyEvent.KEYCODE_5 || event.getKeyCode() == KeyEvent.KEYCODE_6 || event.getKeyCode() == KeyEvent.KEYCODE_7 || event.getKeyCode() == KeyEvent.KEYCODE_8 || event.getKeyCode() == KeyEvent.KEYCODE_9)
        {
            // Builds a channel number from digit keys, with a two-second pause ending the entry.
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                if (numselect.getVisibility() != View.VISIBLE)
                {
                    // Digit key codes run consecutively from KEYCODE_0, so subtracting it gives
                    // the digit typed; pressing 4 (KEYCODE_4) yields "4". The first digit
                    // starts a new key and shows the entry box.
                    key = "" + (event.getKeyCode() - KeyEvent.KEYCODE_0);
                    numselect.setVisibility(View.VISIBLE);
                    numselect.requestFocus();
                    numselect.setText(key);
                } else {
                    // Adding an int to a String appends its decimal digits, so typing 1 then 2
                    // gives "12".
                    key += event.getKeyCode() - KeyEvent.KEYCODE_0;
                    numselect.setText(key);
                }

                // After a short pause, jump to the channel whose number was typed. Each digit starts
                // a timer, but only the one of the last digit, whose key is still the same, acts.
                final String typed = key;
                // For example, if 1 and 2 are typed within two seconds, the first timer holds "1"
                // and sees key "12", so it returns. The second holds "12", finds a match and plays
                // it.
                Thread thread = new Thread()
                {
                    @Override
                    public void run() {
                        try {
                            synchronized (this)
                            {
                                // wait needs the thread's own monitor, which the synchronized
                                // block holds. Nothing notifies it, so it behaves as a two-second
                                // pause. An interrupted wait skips the lookup and posts nothing.
                                wait(2000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!typed.equals(key)) {
                                            return;
                                        }
                                        int index = -1;
                                        // Compares the typed text with each channel ID as strings,
                                        // so leading zeros count. The loop has no break, so the
                                        // last match wins.
                                        for (int i = 0; i < channellist.size(); i++)
                                        {
                                            if (channellist.get(i).getChannelID().equals(key))
                                            {
                                                index = i;
                                            }
                                        }

                                        if (index != -1)
                                        {
                                            ChannelsItem channel = channellist.get(index);

                                            title = channel.getTitle();
                                            img = channel.getThumbUrl();
                                            url = channel.getFeedUrl();
                                            numero = channel.getChannelID();

                                            exotitle.setText(channel.getTitle());
                                            Glide.with(getApplicationContext()).load(channel.getThumbUrl()).into(exologo);
                                            // The player is not released here; the existing one,
                                            // if any, receives the new link through playVideo.
                                            getTv(channel.getFeedUrl());

                                            List<ChannelsItem> fav_list = db.getListFaveChannel("img", "title", "url", "numero");

                                            exoFave.setTag(R.drawable.ic_unfave);
                                            for (int j = 0; j < fav_list.size(); j++)
                                            {
                                                if (title.equals(fav_list.get(j).getTitle()))
                                                {
                                                    exoFave.setTag(R.drawable.ic_fave);
                                                }
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Channel not found", Toast.LENGTH_SHORT).show();
                                        }

                                        // Clears the entry box. The key string itself is replaced
                                        // by the next first digit.
                                        numselect.setText("");
                                        numselect.setVisibility(View.GONE);
                                        showLl2();
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }

            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    //Masquer le clavier
    public void hideSoftKeyboard() {
        // There may be no focused view, and then there is no window token to pass.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    //show menu
    public void showLl2() {
        // Each call starts its own ten-second timer and none is cancelled, so a later call does
        // not extend an earlier one. If the overlay is shown at 0 s and again at 8 s, it hides at
        // 10 s.
        ll2.setVisibility(View.VISIBLE);

        Thread thread = new Thread()
        {
            @Override
            public void run() {
                try {
                    synchronized (this)
                    {
                        // Same monitor-held wait as the number timer, used here as a ten-second
                        // pause before hiding.
                        wait(10000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll2.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * The request path is the feed URL followed by the user ID and hash, and the access token is
     * passed separately. A null body or one with no channel ends the call quietly.
     */
    public void getTv(String url){
        APIService.retrofitApi.getChannelDetails(
                url+"/" +userID +"/" + Hash, SharedPrefManager.getInstance(getApplicationContext()).getUserParams().getAccessToken())
                .enqueue(new Callback<ChannelsDetails>() {
                    @Override
                    public void onResponse(Call<ChannelsDetails> call, Response<ChannelsDetails> response) {
                        ChannelsDetails details = response.body();

                        if (details == null || details.getChannels().isEmpty()) {
                            return;
                        }

                        // Only the first channel in the details is played. A player already in use
                        // is reused through playVideo instead of being created again. While the
                        // screen is paused, the link is only kept, and onResume plays it.
                        linkvideo = details.getChannels().get(0).getStreamUrl();
                        // String.valueOf keeps the log call working when the link is null.
                        Log.v("LinkVideo", String.valueOf(linkvideo));
                        if (linkvideo != null)
                        {
                            if (player == null) {

                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                    initializePlayer(linkvideo);
                                }

                            } else {

                                playVideo(linkvideo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChannelsDetails> call, Throwable t) {
                        // On failure the previous stream, if any, keeps playing; the failure is
                        // only logged.
                        Log.e("MainActivity", "onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * Callers reach this only when player is null, from getTv's callback or onResume. A new track
     * selector is made for each player, and the shared bandwidth meter and autoplay flag carry
     * over.
     */
    private void initializePlayer(String linkvideo) {
        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory();

        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        lastSeenTrackGroupArray = null;

        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // A negative timeout keeps the player controls from hiding on their own.
        playerView.setControllerShowTimeoutMs(-1);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        playerView.setPlayer(player);
        player.addListener(new PlayerEventListener());

        // Two listeners are attached: the inner one drives the loader and checks tracks, and the
        // activity handles errors.
        player.addListener(this);
        player.setPlayWhenReady(shouldAutoPlay);
        showLl2();
        playVideo(linkvideo);
    }

    /**
     * Requires a non-null player. Each call builds a new HLS source from the link using the shared
     * data source factory.
     */
    public void playVideo(String link){
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(link));
        boolean haveStartPosition = currentWindow != C.INDEX_UNSET;
        // When a start window is known, the player seeks there and prepare is told not to reset
        // the position, so the seek holds. Without one, prepare starts from the default position.
        // Prepare keeps the player state either way.
        if (haveStartPosition) {
            player.seekTo(currentWindow, playbackPosition);
        }
        // Prepare the player with the source.
        player.prepare(mediaSource, !haveStartPosition, false);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Releases the player before finishing so playback stops at once. The BACK key handler also
     * calls this directly.
     */
    @Override
    public void onBackPressed() {
        releasePlayer();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Null-guarded, so a second call does nothing; onPause and onStop both call it. Nulling player
     * is what makes getTv and onResume build a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            updateStartPosition();
            // Must run before release, while the player can still report its play-when-ready flag.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * The activity's own listener callbacks here are no-ops; buffering is handled by
     * PlayerEventListener and errors by onPlayerError.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Shows the loading indicator while the player is idle or buffering and hides it once it is
     * ready or ended. It also warns once per new track set when the video tracks cannot be played.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_BUFFERING:
                case ExoPlayer.STATE_IDLE:
                    progressBar.show();
                    break;
                case ExoPlayer.STATE_READY:
                case ExoPlayer.STATE_ENDED:
                    progressBar.hide();
                    break;
                default:
                    break;
            }
            updateButtonVisibilities();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibilities();
            // Compared by reference, so only a new TrackGroupArray object triggers the check. If
            // no mapped info is available yet, lastSeenTrackGroupArray is left unchanged and the
            // next call checks again.
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        Toast.makeText(TvActivity.this, "Error unsupported track", Toast.LENGTH_SHORT).show();
                    }
                    lastSeenTrackGroupArray = trackGroups;
                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Rebuilds the player from the last fetched link after a pause or stop released it. Before the
     * first link arrives, linkvideo is null and nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (linkvideo != null && (player == null)) {
            initializePlayer(linkvideo);
        }
    }

    /**
     * Released on pause, so a paused screen holds no player. A getTv answer arriving meanwhile
     * only stores the link.
     */
    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    /**
     * Usually a no-op, because onPause has already released the player.
     */
    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    /**
     * By the time this runs, onPause has normally released the player, so the fields hold the
     * values captured then.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady);
        outState.putInt(KEY_WINDOW, currentWindow);
        outState.putLong(KEY_POSITION, playbackPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called only from releasePlayer, inside its null check, so player is non-null here.
     */
    private void updateStartPosition() {
        playbackPosition = player.getCurrentPosition();
        currentWindow = player.getCurrentWindowIndex();
        playWhenReady = player.getPlayWhenReady();
    }

    private void updateButtonVisibilities() {
        if (player == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) { }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) { }

    /**
     * Because && binds tighter than ||, getSourceException is called only when the type is
     * TYPE_SOURCE, and a null error passes without touching the exception.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A null error, or a source error whose message is missing or contains "404" or "403", is
        // treated as a signal loss. Only those cases schedule a replay of linkvideo ten seconds
        // later; any other error, renderer and unexpected ones included, is dropped silently.
        if (error == null || error.type == ExoPlaybackException.TYPE_SOURCE && (error.getSourceException().getMessage() == null || error.getSourceException().getMessage().contains("404") || error.getSourceException().getMessage().contains("403"))) {
            Toast.makeText(getApplicationContext(), "Weak or No Signal", Toast.LENGTH_LONG).show();
            // Retry the stream after a delay
            Thread thread = new Thread()
            {
                @Override
                public void run() {
                    try {
                        synchronized (this)
                        {
                            // A ten-second pause on the thread's own monitor, as in the other
                            // timers. It is not cancelled by a channel switch or a pause.
                            wait(10000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This replays whatever linkvideo holds when the wait ends,
                                    // which is the most recently fetched stream, not necessarily
                                    // the one that failed. A player released by a pause is left
                                    // to onResume, which plays linkvideo again.
                                    if (player != null) {
                                        playVideo(linkvideo);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }


    /**
     * Fetches the ad for the given URL and user ID. Only a body whose ad flag is "yes" and whose
     * type is "text" shows anything; any other answer leaves the banner hidden.
     */
    public void getAd(String url) {
        APIService.retrofitApi.getAd(url,
                SharedPrefManager.getInstance(getApplicationContext()).getUserId())
                .enqueue(new Callback<AdResponse>() {
                    @Override
                    public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                        AdResponse details = response.body();

                        if (details == null) {
                            return;
                        }

                        // getAd and getType are compared without a null check, so both must be
                        // present in a non-null body.
                        if (details.getAd().equals("yes"))
                        {
                            if (details.getType().equals("text"))
                            {
                                scrolling_text.setText(details.getContent());
                                // Selecting the TextView lets a marquee run without focus, if the
                                // view is set to ellipsize as a marquee.
                                scrolling_text.setSelected(true);
                                scrolling_text.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AdResponse> call, Throwable t) {
                        // A failed request is only logged, and the banner stays hidden as set in
                        // onCreate.
                        Log.e("MainActivity", "onFailure: " + t.getMessage());
                    }
                });
    }
}
