/*
 * After binding the layout with ButterKnife, shows the title and logo from the extras and hands
 * the Url extra to open. Subclasses override open to resolve the URL before playing it. play is
 * where a player is built. It releases any earlier player and remembers the item, so onPause can
 * free the player and onResume can rebuild it from mediaItem. Back releases the player before
 * finishing.
 */
package com.valdeDor.aCanTV_GoogleTV;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

// Plays the radio stream that it is opened with (extras Url, Title, Img).
public class RadioActivity extends AppCompatActivity {

    @BindView(R.id.player_view)
    PlayerView playerView;

    @BindView(R.id.exo_title)
    TextView exotitle;

    @BindView(R.id.exo_logo)
    ImageView exologo;

    /**
     * Null whenever no player is live: before the first play and after each releasePlayer.
     */
    private SimpleExoPlayer player;
    /**
     * Protected so that a subclass can store an item that the next onResume plays, without
     * starting a player now.
     */
    protected MediaItem mediaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Must come after setContentView and before any bound view is touched.
        ButterKnife.bind(this);

        exotitle.setText(getIntent().getStringExtra("Title"));
        Glide.with(getApplicationContext()).load(getIntent().getStringExtra("Img")).into(exologo);

        open(getIntent().getStringExtra("Url"));
    }

    protected void open(String url) {
        play(MediaItem.fromUri(url));
    }

    protected void play(MediaItem item) {
        // Releasing first keeps at most one player alive across repeated play calls.
        releasePlayer();
        mediaItem = item;
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        player.setMediaItem(item);
        player.setPlayWhenReady(true);
        player.prepare();
    }

    private void releasePlayer() {
        // The null check lets release run twice without harm, for example onPause followed by
        // onBackPressed.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the player after a pause. The player == null test avoids a second player when
        // resume follows a play directly, as it does right after onCreate.
        if (mediaItem != null && player == null) {
            play(mediaItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the decoder and network while the screen is not in front; mediaItem stays set for
        // the resume.
        releasePlayer();
    }

    @Override
    public void onBackPressed() {
        releasePlayer();
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
