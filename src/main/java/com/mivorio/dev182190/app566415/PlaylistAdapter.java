package com.mivorio.dev182190.app566415;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The rows of a playlist screen: each track's title and description, and on the current track a
 * marker for the player state that the playlist holds.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist == null ? 0 : playlist.size();
    }

    @Override
    public Object getItem(int position) {
        return playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        AudioItem item = playlist.getItem(position);
        ((TextView) row.findViewById(R.id.row_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.row_description)).setText(item.getDescription());
        ImageView marker = (ImageView) row.findViewById(R.id.row_state);
        PlayerState state = playlist.getPlayerState();
        if (playlist.isCurrentIndex(position) && state != PlayerState.Stopped) {
            marker.setImageResource(state == PlayerState.Paused ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
            marker.setVisibility(View.VISIBLE);
        } else {
            marker.setVisibility(View.INVISIBLE);
        }
        return row;
    }
}
