package com.mivorio.dev182190.app566415;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Reads or writes one playlist as a JSON file in the app's private files, once. A playlist
 * manager cancels a read by setting state to CANCELLED from another thread. A file that is not
 * valid JSON leaves the store FAILED; I/O errors are thrown.
 */
final class PlaylistStore {

    volatile TaskState state = TaskState.PENDING;

    private static final AtomicReferenceFieldUpdater<PlaylistStore, TaskState> STATE =
            AtomicReferenceFieldUpdater.newUpdater(PlaylistStore.class, TaskState.class, "state");

    /** When the file was saved, in epoch milliseconds. */
    long timestamp;

    private Playlist playlist;

    PlaylistStore() {
    }

    PlaylistStore(Playlist p) {
        playlist = p;
    }

    boolean isPending() {
        return state == TaskState.PENDING;
    }

    boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    boolean isFailed() {
        return state == TaskState.FAILED;
    }

    private void finish(TaskState end) {
        if (!isCancelled()) {
            state = end;
        }
    }

    void load(Context c, String filename) throws IOException {
        TaskState s;
        do {
            s = state;
            if (s == TaskState.CANCELLED) {
                return;
            }
        } while (!STATE.compareAndSet(this, s, TaskState.RUNNING));
        InputStream in = c.openFileInput(filename);
        try {
            JSONObject o = new JSONObject(new String(FileUtils.readStream(in, 0), "UTF-8"));
            JSONArray items = o.getJSONArray("tracks");
            List<AudioItem> tracks = new ArrayList<AudioItem>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject t = items.getJSONObject(i);
                tracks.add(new AudioItem(t.getString("uri"), t.getString("title"), t.getString("description"),
                        TrackType.valueOf(t.getString("type")), t.getString("artist"), t.getString("album"),
                        t.getString("year"), t.getString("subtitle")));
            }
            Map<String, String> properties = new HashMap<String, String>();
            JSONObject props = o.getJSONObject("properties");
            for (Iterator<String> keys = props.keys(); keys.hasNext();) {
                String key = keys.next();
                properties.put(key, props.getString(key));
            }
            Playlist p = new Playlist(o.getString("id"), o.getString("name"), tracks, properties);
            p.owner = o.optString("owner", null);
            p.loadMode = PlaylistLoadMode.valueOf(o.getString("loadMode"));
            p.setPlayOrder(PlayOrder.valueOf(o.getString("playOrder")));
            p.setRepeatMode(RepeatMode.valueOf(o.getString("repeatMode")));
            p.setCurrentIndex(o.getInt("currentIndex"));
            timestamp = o.getLong("timestamp");
            playlist = p;
            finish(TaskState.FINISHED);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            finish(TaskState.FAILED);
        } finally {
            in.close();
        }
    }

    /** The playlist read by load. */
    Playlist toPlaylist(Context c) {
        return playlist;
    }

    void save(Context c, String filename) throws IOException {
        state = TaskState.RUNNING;
        try {
            JSONArray tracks = new JSONArray();
            for (AudioItem t : playlist.getTracks()) {
                tracks.put(new JSONObject().put("uri", t.getUri()).put("title", t.getTitle())
                        .put("description", t.getDescription()).put("type", t.getTrackType().name())
                        .put("artist", t.getArtist()).put("album", t.getAlbum())
                        .put("year", t.getYear()).put("subtitle", t.getSubtitle()));
            }
            timestamp = System.currentTimeMillis();
            JSONObject o = new JSONObject().put("timestamp", timestamp).put("id", playlist.getId())
                    .put("name", playlist.getName()).put("owner", playlist.owner)
                    .put("loadMode", playlist.loadMode.name()).put("playOrder", playlist.getPlayOrder().name())
                    .put("repeatMode", playlist.getRepeatMode().name())
                    .put("currentIndex", playlist.getCurrentIndex())
                    .put("properties", new JSONObject(playlist.properties)).put("tracks", tracks);
            OutputStream out = c.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                out.write(o.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            finish(TaskState.FINISHED);
        } catch (JSONException e) {
            finish(TaskState.FAILED);
            throw new IOException(e);
        }
    }
}
