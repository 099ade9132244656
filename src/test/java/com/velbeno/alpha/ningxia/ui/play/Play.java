/*
 * Gives the play-page tests their shared helpers. setUp brings each test to the same start: it
 * touches the catalog, clears the DbHelper singleton and the static download list, and selects
 * Wi-Fi. open starts VideoPlayerActivity for a content and parent code, and returns once its
 * VideoView has a URI. views walks a view tree depth-first, and texts and text build on it to read
 * or find TextViews by id. row and rows read DownloadingDO records from the database that
 * DbHelper.getDatabase returns.
 */
package com.velbeno.alpha.ningxia.ui.play;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.TestSupport;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.ui.wasuplayer.VideoPlayerActivity;
import com.velbeno.alpha.ningxia.utils.DbHelper;
import com.velbeno.alpha.ningxia.utils.DownloadManager;
import com.nornezo.sdk.models.catalog.Content;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the play tests share: the catalog, a clean download state, the player, the views on screen. */
final class Play {

    private Play() {
    }

    /** The catalog stand-in, Wi-Fi, no downloads of an earlier test (DbHelper keeps its database across tests). */
    static void setUp() throws Exception {
        TestSupport.catalog();
        // The private static dbInstance field can only be reached through reflection;
        // setAccessible must come before set, or set throws IllegalAccessException.
        Field db = DbHelper.class.getDeclaredField("dbInstance");
        db.setAccessible(true);
        db.set(null, null);
        // downloads is a static collection, so it is emptied too; otherwise entries from an
        // earlier test would still be there.
        DownloadManager.downloads.clear();
        // Every test begins on Wi-Fi; a test can call network with another ConnectivityManager
        // type afterwards to change it.
        network(ConnectivityManager.TYPE_WIFI);
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now, so posted UI work has
        // happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given ConnectivityManager type,
        // such as TYPE_WIFI, with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static Content content(String code, String type) {
        // Only code and type are set; every other field keeps its default.
        Content content = new Content();
        content.code = code;
        content.type = type;
        return content;
    }

    /** The player opened for a content of a folder, after its detail has come. */
    static VideoPlayerActivity open(Content content, String parentCode) throws Exception {
        // The content and its folder travel as the "content" and "parent_code" extras, the same
        // keys the started player intents in these tests carry.
        Bundle extras = new Bundle();
        extras.putSerializable("content", content);
        extras.putString("parent_code", parentCode);
        // setup() drives the activity through create, start, resume and visible before the wait
        // begins.
        final VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtras(extras)).setup().get();
        // Once the wait returns, callers can read uri(activity) without checking for null.
        TestSupport.waitUntil(() -> uri(activity) != null);
        return activity;
    }

    static String uri(VideoPlayerActivity activity) {
        // The URI the VideoView's shadow recorded; it stays null until the player sets one.
        return shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoURIString();
    }

    /** The views of that id under root, in layout order. */
    static <V extends View> List<V> views(View root, int id) {
        List<V> found = new ArrayList<>();
        collect(root, id, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> void collect(View view, int id, List<V> found) {
        // Pre-order: a matching parent is added before its children, so a match nested inside a
        // match is added as well.
        if (view.getId() == id) {
            found.add((V) view);
        }
        if (view instanceof ViewGroup) {
            // Every child is visited whatever its own id, so matches at any depth are found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root, id)) {
            // Each match is cast to TextView, so an id that names a non-text view throws
            // ClassCastException.
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The view of that id under root whose text is the given one. */
    static TextView text(View root, int id, String text) {
        for (View view : views(root, id)) {
            if (((TextView) view).getText().toString().equals(text)) {
                return (TextView) view;
            }
        }
        // Fails the test and names the missing text, rather than returning null.
        throw new AssertionError("no " + text);
    }

    static DownloadingDO row(String cid) throws Exception {
        // Linear search over rows(). The first row with that cid wins, null means no row has it,
        // and a null cid throws NullPointerException.
        for (DownloadingDO row : rows()) {
            if (cid.equals(row.cid)) {
                return row;
            }
        }
        return null;
    }

    static List<DownloadingDO> rows() throws Exception {
        List<DownloadingDO> rows = DbHelper.getDatabase(RuntimeEnvironment.getApplication()).findAll(DownloadingDO.class);
        // A null from findAll becomes an empty list, so callers can loop over it and check its
        // size without a null check.
        return rows == null ? new ArrayList<DownloadingDO>() : rows;
    }
}
