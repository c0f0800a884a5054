/*
 * Shows the cached details of one script file or group, chosen by the "type" and "name" intent
 * extras, with buttons to delete it or fetch it again. showFileDetail and showGroupDetail build
 * the text and bind the delete button, and they are called again after a successful update to
 * refresh the screen. A delete removes the entry through the cache manager, broadcasts the
 * "delete_js" action so the list screen can drop the name, and finishes this activity.
 */
package com.dianping.picassoclient.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dianping.picassocache.CacheEntry;
import com.dianping.picassocache.PicassoCacheManager;
import com.dianping.picassoclient.LayoutIds;
import com.dianping.picassoclient.ResIds;

import java.util.Arrays;

public class DebugPicassoJSDetailActivity extends Activity {
    private TextView contentView;
    private Button deleteButton;
    private Button updateButton;

    /**
     * Lists the files the cache manager resolves for the group. A null result hides the delete
     * button; otherwise the button is shown and its listener replaced, so repeated calls after
     * updates leave only the current listener.
     */
    final void showGroupDetail(final String groupName) {
        StringBuilder sb = new StringBuilder();
        sb.append("Group Name:")
                .append(groupName)
                .append("\n");

        String[] gf = PicassoCacheManager.INSTANCE.resolveGroupFiles(groupName);
        if (gf == null) {
            sb.append("不存在该group的缓存");
            deleteButton.setVisibility(View.GONE);
        } else {
            sb.append("Files:")
                    .append(Arrays.toString(gf));

            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cache changes before the broadcast, so the list screen updates only
                    // after the entry is already gone.
                    PicassoCacheManager.INSTANCE.removeGroup(groupName);
                    Intent intent = new Intent();
                    intent.setAction("delete_js");
                    intent.putExtra("name", groupName);
                    // "group" lands in the receiver's non-js branch, which edits the group list.
                    intent.putExtra("type", "group");
                    DebugPicassoJSDetailActivity.this.sendBroadcast(intent);
                    Context context = v.getContext();
                    // Finishes the activity that owns the button, which returns the user to the
                    // list screen.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }

        contentView.setText(sb.toString());
    }

    /**
     * Shows the version, preload flag and content of the cached entry; as with groups, a missing
     * entry hides the delete button.
     */
    final void showFileDetail(final String name) {
        StringBuilder sb = new StringBuilder();
        sb.append("name: ")
                .append(name)
                .append("\n")
                .append("\n");

        final CacheEntry entry = PicassoCacheManager.INSTANCE.getResourceInfo(name);
        if (entry == null) {
            sb.append("不存在该js的缓存");
            deleteButton.setVisibility(View.GONE);
        } else {
            sb.append("versioin: ")
                    .append(entry.version)
                    .append("\n")
                    .append("\n")
                    .append("type: ")
                    .append(entry.preload ? "preload" : "normal")
                    .append("\n")
                    .append("\n")
                    .append("content:")
                    .append("\n")
                    .append(entry.content);

            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the entry's own name and version, captured when the screen was built,
                    // not the name from the intent.
                    PicassoCacheManager.INSTANCE.removeResource(entry.name, entry.version);
                    Intent intent = new Intent();
                    intent.setAction("delete_js");
                    intent.putExtra("name", entry.name);
                    // "js" selects the receiver's JS-list branch.
                    intent.putExtra("type", "js");
                    DebugPicassoJSDetailActivity.this.sendBroadcast(intent);
                    Context context = v.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }

        contentView.setText(sb.toString());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.debugJsDetailLayoutAlt);

        String type = getIntent().getStringExtra("type");
        String name = getIntent().getStringExtra("name");
        // Without a type, it returns before finding any views, so the layout shows no content and
        // has no listeners.
        if (TextUtils.isEmpty(type)) return;

        contentView = (TextView)findViewById(ResIds.contentText);
        deleteButton = (Button)findViewById(ResIds.deleteBtn);
        updateButton = (Button)findViewById(ResIds.updateBtn);

        // The update listener keeps the type and name so that its success path can re-run the
        // matching show method.
        updateButton.setOnClickListener(new UpdateClickListener(this, type, name));

        // The types "file" and "group" match what the list screen sends; any other non-empty type
        // shows nothing, but the update button is still wired.
        if (TextUtils.equals(type, "file")) {
            showFileDetail(name);
        } else if (TextUtils.equals(type, "group")) {
            showGroupDetail(name);
        }
    }
}
