/*
 * Lets the user manage quick-reply texts in a list: add one through an AddQuickFragment dialog, or
 * long-press a row to choose edit or delete. Replies are fetched from a DataRepository, and each
 * add, edit or delete that gets a reply reloads the whole list from it. Two index-aligned lists
 * hold the fetched replies and their names, with the names backing the adapter. selectedIndex, set
 * on long press, is the cursor that the edit and delete paths read. As the fragment's
 * QuickAddListener, the activity receives doClickAdd and doClickEdit.
 */
package com.dianping.communication.ui;

import android.support.v4.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.utils.ToastUtils;
import com.dianping.models.QuickReplyDo;
import com.dianping.models.QuickReplyListDo;
import com.dianping.models.QuickReplyOperateResultDo;
import com.dianping.parrot.kit.widget.fragment.AddQuickFragment;
import com.dianping.parrot.parrotlib.DataRepository;
import com.dianping.parrot.parrotlib.callback.DataCallback;
import com.dianping.parrot.parrotlib.interfaces.ParrotService;

import java.util.ArrayList;
import java.util.List;

public class QuickSettingAct extends FragmentActivity implements AddQuickFragment.QuickAddListener {

    /**
     * Names shown by the adapter, kept in the same order as quickReplyDos so that a list position
     * picks the matching reply.
     */
    List<String> quickReplyTexts = new ArrayList<>();

    List<QuickReplyDo> quickReplyDos = new ArrayList<>();

    ParrotService quickReplyService;

    ListView listView;

    ArrayAdapter adapter;

    android.support.v7.app.AlertDialog optionsDialog;

    /**
     * Position of the last long-pressed row; edit and delete both act on it.
     */
    int selectedIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        quickReplyService = new DataRepository();
        setContentView(ChatViewTypes.quick_setting_layout);

        listView = (ListView) findViewById(ResIdHolderD.list_container);


        findViewById(ResIdHolderD.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddQuickFragment fragment = new AddQuickFragment();
                // The "addQuick" tag is what doClickAdd uses to find and dismiss this dialog after
                // an add succeeds.
                fragment.show(getSupportFragmentManager().beginTransaction(), "addQuick");
            }
        });

        findViewById(ResIdHolderD.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Built before the long-click listener is set, so optionsDialog already exists when a row
        // is pressed.
        showOptionsDialog();

        // The adapter wraps quickReplyTexts directly, so refilling that list and calling
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new ArrayAdapter<String>(QuickSettingAct.this, ChatViewTypes.quick_reply_item, quickReplyTexts);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (optionsDialog != null) {
                    selectedIndex = position;
                    optionsDialog.show();
                }
                return false;
            }
        });

        loadQuickReplies();
    }

    // Builds the edit/delete options dialog; it is shown later on a long click.
    private void showOptionsDialog() {
        // The order here maps to the switch below: index 0 edits and index 1 deletes.
        String[] options = {"编辑", "删除"};
        android.support.v7.app.AlertDialog.Builder optionsDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        optionsDialogBuilder.setTitle("请选择");
        optionsDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                switch (position) {
                    case 0:
                        showEditDialog();
                        break;
                    case 1:
                        deleteQuickReply();
                        break;
                }
            }
        });
        optionsDialog = optionsDialogBuilder.create();
    }

    /**
     * Sends the selected reply's id to the service and reloads the list when it answers; an error
     * is ignored and the rows stay unchanged.
     */
    private void deleteQuickReply() {
        if (quickReplyDos != null && quickReplyDos.size() > 0 && quickReplyDos.get(selectedIndex) != null) {
            QuickReplyDo currentQuickReply = quickReplyDos.get(selectedIndex);
            quickReplyService.getQuickReplyOperateResult(currentQuickReply.quickReplyId,
                    new DataCallback<QuickReplyOperateResultDo>() {
                        @Override
                        public void onReceive(QuickReplyOperateResultDo quickReplyOperateResultDo) {
                            loadQuickReplies();
                        }

                        @Override
                        public void onReceiveError(String errorMessage) {

                        }
                    });
        }
    }

    private void showEditDialog() {
        Bundle args = new Bundle();
        // Passing a title and the current text opens the same dialog as an editor; the "editQuick"
        // tag is what doClickEdit uses to dismiss it.
        args.putString("title", "编辑快捷回复");
        args.putString("content", quickReplyTexts.get(selectedIndex));
        AddQuickFragment addQuickFragment = new AddQuickFragment();
        addQuickFragment.setArguments(args);
        addQuickFragment.show(getSupportFragmentManager().beginTransaction(), "editQuick");
    }


    private void loadQuickReplies() {
        // Clears both lists and refills them in the service's order, then refreshes the adapter;
        // an error keeps the old rows.
        quickReplyService.getQuickReplyList(true,
                new DataCallback<QuickReplyListDo>() {
                    @Override
                    public void onReceive(QuickReplyListDo quickReplyListDo) {
                        // A null or missing list leaves the current rows as they are.
                        if (quickReplyListDo != null
                                && quickReplyListDo.quickReplyDoList != null) {
                            quickReplyTexts.clear();
                            quickReplyDos.clear();
                            for (QuickReplyDo quickReplyDo : quickReplyListDo.quickReplyDoList) {
                                quickReplyDos.add(quickReplyDo);
                                quickReplyTexts.add(quickReplyDo.quickReplyName);
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onReceiveError(String errorMessage) {

                    }
                });
    }


    @Override
    public void doClickAdd(String content) {
        quickReplyService.queryQuickReply(content,
                new DataCallback<QuickReplyOperateResultDo>() {
                    @Override
                    public void onReceive(QuickReplyOperateResultDo quickReplyOperateResultDo) {
                        loadQuickReplies();

                        // The dialog is dismissed only on success, so after a failure it stays
                        // open with its text while a toast reports the error.
                        DialogFragment fragment =
                                (DialogFragment) getSupportFragmentManager().findFragmentByTag("addQuick");
                        if (fragment != null) {
                            fragment.dismiss();
                        }
                    }
                    @Override
                    public void onReceiveError(String errorMessage) {
                        ToastUtils.showToastShort(QuickSettingAct.this, "添加失败");
                    }
                });
    }

    @Override
    public void doClickEdit(String content) {
        // Targets the reply at selectedIndex, which the long press that opened the edit dialog
        // set.
        if (quickReplyDos != null && quickReplyDos.size() > 0 && quickReplyDos.get(selectedIndex) != null) {
            QuickReplyDo currentQuickReply = quickReplyDos.get(selectedIndex);
            quickReplyService.operateQuickReply(currentQuickReply.quickReplyId, content,
                    new DataCallback<QuickReplyOperateResultDo>() {
                        @Override
                        public void onReceive(QuickReplyOperateResultDo quickReplyOperateResultDo) {
                            // The list is reloaded first, then the edit dialog is closed by its
                            // tag.
                            loadQuickReplies();

                            DialogFragment fragment =
                                    (DialogFragment) getSupportFragmentManager().findFragmentByTag("editQuick");
                            if (fragment != null) {
                                fragment.dismiss();
                            }
                        }

                        @Override
                        public void onReceiveError(String errorMessage) {
                            ToastUtils.showToastShort(QuickSettingAct.this, "编辑失败");
                        }
                    });
        }
    }
}
