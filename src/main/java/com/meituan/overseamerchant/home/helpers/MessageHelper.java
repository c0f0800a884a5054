/*
 * Fetches, stores and announces at most one pending notice for the logged-in account, through a
 * single shared instance. update() first asks the server about the stored version number. When the
 * reply's version is newer, the stored messages are dropped, and if the reply lists any, the first
 * one's content is fetched, saved and announced. Otherwise the stored message, if there is one, is
 * announced again. The repo is kept as JSON in private SharedPreferences under a key ending in the
 * account id. isUpdating prevents overlapping updates, and a generation counter lets reset() make
 * an in-flight request's callbacks be ignored.
 */
package com.meituan.overseamerchant.home.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.model.SimpleMsg;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.overseamerchant.base.OsmModuleRequestHandler;
import com.meituan.overseamerchant.base.OssMerchantApplication;
import com.meituan.overseamerchant.model.apimodel.InfocontentOverseas;
import com.meituan.overseamerchant.model.apimodel.InfoupdateOverseas;
import com.meituan.overseamerchant.model.entity.MerchantInfoContentDo;
import com.meituan.overseamerchant.model.entity.MerchantInfoUpdateDo;
import com.meituan.overseamerchant.utils.AcctUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageHelper {

    private static class HelperHolder {
        private static final MessageHelper sHelper = new MessageHelper();
    }

    public static MessageHelper getInstance() {
        return HelperHolder.sHelper;
    }

    private static final String SP_NAME = "sp_msg_repo";
    /**
     * The account id is appended at both save and load, so each account keeps its own repo.
     */
    private static final String SP_KEY_MSG_REPO = "sp_key_local_msg_repo";

    private SharedPreferences mSp;
    private MessageRepo mMsgRep = new MessageRepo();
    /**
     * The message most recently announced. It is null after the version changes, after it is
     * marked read, and after reset().
     */
    private MessageEntity mCurrentMessage = null;
    private Gson mGson = new Gson();
    /**
     * Set for the whole of an update chain. Every ending path clears it, except callbacks from an
     * old generation, which return early because reset() has already cleared it.
     */
    private boolean isUpdating = false;
    private int mRequestGeneration = 0;
    private List<OnMessageObtainedListener> mObtainedListeners = new ArrayList<>();

    private MessageHelper() {
        readRepoFromLocal();
    }

    /**
     * Opened lazily from the application context on first use.
     */
    private SharedPreferences getRepo() {
        if(mSp == null) mSp = OssMerchantApplication.Companion.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return mSp;
    }

    /**
     * Saves nothing when logged out. apply() writes asynchronously.
     */
    private void saveRepoToLocal() {
        if(AcctUtils.INSTANCE.isLogin()) {
            getRepo().edit().putString(SP_KEY_MSG_REPO + AcctUtils.INSTANCE.getAcctId(), mGson.toJson(mMsgRep)).apply();
        }
    }

    /**
     * Unlike saving, loading does not check login. A missing entry gives "", for which Gson
     * returns null. Malformed JSON throws. Either way the result is an empty repo.
     */
    private void readRepoFromLocal() {
        String repoStr = getRepo().getString(SP_KEY_MSG_REPO + AcctUtils.INSTANCE.getAcctId(), "");
        try {
            mMsgRep = mGson.fromJson(repoStr, MessageRepo.class);
            if(mMsgRep == null) mMsgRep = new MessageRepo();
        } catch(Exception e) {
            mMsgRep = new MessageRepo();
        }
    }

    public void update(final MApiService mapi) {
        // A call made while an update is running is dropped, and no event is sent.
        if(!isUpdating) {
            isUpdating = true;
            final int generation = mRequestGeneration;
            // Reloading from storage means the version sent below belongs to the current account.
            // It also undoes any in-memory clear left by an earlier failed content fetch.
            readRepoFromLocal();
            InfoupdateOverseas api = new InfoupdateOverseas();
            api.cacheType = CacheType.DISABLED;
            api.bizacctid = AcctUtils.INSTANCE.getAcctId();
            api.version = mMsgRep.version;
            mapi.exec(api.getRequest(), new OsmModuleRequestHandler<MerchantInfoUpdateDo>() {
                @Override
                public void onRequestFinish(MApiRequest<MerchantInfoUpdateDo> req, MerchantInfoUpdateDo result) {
                    if(generation != mRequestGeneration) return;
                    if(result.isPresent && result.code == 200) {
                        // Only a strictly greater version resets the repo. Example: with version 3
                        // stored, a reply of 4 clears the messages and fetches content, while a
                        // reply of 3 re-announces the stored message.
                        if(result.version > mMsgRep.version) {
                            // The repo is only saved after the content succeeds. If the content
                            // fetch fails, storage keeps the old version, and the next update()
                            // reloads it and tries again.
                            mMsgRep.messages.clear(); //清空当前版本所有消息
                            mCurrentMessage = null;
                            mMsgRep.version = result.version;
                            // Only the first entry of infoDetails is fetched.
                            if(result.infoDetails.length > 0) {
                                final int infoId = result.infoDetails[0].infoId;
                                InfocontentOverseas contentApi = new InfocontentOverseas();
                                contentApi.cacheType = CacheType.DISABLED;
                                contentApi.bizacctid = AcctUtils.INSTANCE.getAcctId();
                                contentApi.infoid = infoId;
                                mapi.exec(contentApi.getRequest(), new OsmModuleRequestHandler<MerchantInfoContentDo>() {
                                    @Override
                                    public void onRequestFinish(MApiRequest<MerchantInfoContentDo> req, MerchantInfoContentDo result) {
                                        if(generation != mRequestGeneration) return;
                                        if(result.isPresent && result.code == 200) {
                                            final MessageEntity data = new MessageEntity();
                                            data.id = infoId;
                                            data.acctId = AcctUtils.INSTANCE.getAcctId();
                                            data.content = result.content;
                                            data.title = result.title;
                                            data.publishTime = result.publishTime;
                                            mMsgRep.messages.add(data); //目前只有一条消息
                                            saveRepoToLocal();
                                            mCurrentMessage = data;
                                            mInnerlsr.onValidMessageObtained(mCurrentMessage); //给出当前消息
                                            isUpdating = false;
                                        } else {
                                            mInnerlsr.onObtainingFailed(result.msg);
                                            isUpdating = false;
                                        }
                                    }

                                    @Override
                                    public void onRequestFailed(MApiRequest<MerchantInfoContentDo> req, SimpleMsg error) {
                                        if(generation != mRequestGeneration) return;
                                        mInnerlsr.onObtainingFailed(error.content());
                                        isUpdating = false;
                                    }
                                });
                            } else {
                                // A newer version with no entries saves the emptied repo and
                                // announces nothing.
                                saveRepoToLocal();
                                isUpdating = false;
                            }
                        } else {
                            if(mMsgRep.messages.size() > 0) {
                                mCurrentMessage = mMsgRep.messages.get(0);
                                mInnerlsr.onValidMessageObtained(mCurrentMessage);
                            }
                            isUpdating = false;
                        }
                    } else {
                        // A non-200 reply falls back to the stored message. onObtainingFailed is
                        // only sent when the content fetch fails.
                        if(mMsgRep.messages.size() > 0) {
                            mCurrentMessage = mMsgRep.messages.get(0);
                            mInnerlsr.onValidMessageObtained(mCurrentMessage);
                        }
                        isUpdating = false;
                    }
                }

                @Override
                public void onRequestFailed(MApiRequest<MerchantInfoUpdateDo> req, SimpleMsg error) {
                    if(generation != mRequestGeneration) return;
                    if(mMsgRep.messages.size() > 0) {
                        mCurrentMessage = mMsgRep.messages.get(0);
                        mInnerlsr.onValidMessageObtained(mCurrentMessage);
                    }
                    isUpdating = false;
                }
            });
        }
    }

    /**
     * remove() uses equals, and MessageEntity does not override it, so removal is by identity. The
     * entity must be an object held in the current repo, such as getCurrentMessage().
     * mCurrentMessage is cleared even when nothing is removed.
     */
    public void markMessageAsRead(MessageEntity entity) {
        if(entity != null) {
            mMsgRep.messages.remove(entity);
            mCurrentMessage = null; //清空当前message
            saveRepoToLocal();
        }
    }

    public void markCurrentMessageAsRead() {
        markMessageAsRead(mCurrentMessage);
    }

    public void reset() {
        // Clears memory only. The persisted repo is reloaded by the next update(). isUpdating is
        // cleared even if a request is still in flight; that request's callbacks are then ignored.
        mRequestGeneration++;
        mMsgRep = new MessageRepo();
        mCurrentMessage = null;
        isUpdating = false;
    }

    /**
     * Null until a message has been announced, and null again after it is marked read or after
     * reset().
     */
    @Nullable
    public MessageEntity getCurrentMessage() {
        return mCurrentMessage;
    }

    /**
     * Removing before adding stops a listener from being registered twice and moves it to the end
     * of the order.
     */
    public void registerMsgObtainingListener(OnMessageObtainedListener l) {
        if(l != null) {
            mObtainedListeners.remove(l);
            mObtainedListeners.add(l);
        }
    }

    public void removeMsgObtainingListener(OnMessageObtainedListener l) {
        if(l != null) mObtainedListeners.remove(l);
    }

    public interface OnMessageObtainedListener {
        void onValidMessageObtained(MessageEntity message);
        void onObtainingFailed(String msg);
    }

    /**
     * Sends results to every registered listener and skips nulls. Because the loop walks the live
     * list, callbacks must not register or remove listeners.
     */
    private OnMessageObtainedListener mInnerlsr = new OnMessageObtainedListener() {
        @Override
        public void onValidMessageObtained(MessageEntity message) {
            for(OnMessageObtainedListener l : mObtainedListeners) {
                if(l != null) l.onValidMessageObtained(message);
            }
        }

        @Override
        public void onObtainingFailed(String msg) {
            for(OnMessageObtainedListener l : mObtainedListeners) {
                if(l != null) l.onObtainingFailed(msg);
            }
        }
    };

    /**
     * Gson persists this class through the SerializedName keys. The Parcelable methods serialise
     * it to and from a Parcel.
     */
    public static class MessageRepo implements Parcelable, Serializable {
        @SerializedName("version")
        public int version = 0;

        @SerializedName("messages")
        public List<MessageEntity> messages = new ArrayList<>();

        public MessageRepo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.version);
            dest.writeTypedList(this.messages);
        }

        protected MessageRepo(Parcel in) {
            this.version = in.readInt();
            this.messages = in.createTypedArrayList(MessageEntity.CREATOR);
        }

        public static final Parcelable.Creator<MessageRepo> CREATOR = new Parcelable.Creator<MessageRepo>() {
            @Override
            public MessageRepo createFromParcel(Parcel source) {
                return new MessageRepo(source);
            }

            @Override
            public MessageRepo[] newArray(int size) {
                return new MessageRepo[size];
            }
        };
    }

    /**
     * One notice. acctId records the account that was logged in when the notice was fetched.
     */
    public static class MessageEntity implements Parcelable, Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("acctId")
        public int acctId;
        @SerializedName("title")
        public String title;
        @SerializedName("content")
        public String content;
        @SerializedName("publishTime")
        public String publishTime;

        public MessageEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.acctId);
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeString(this.publishTime);
        }

        protected MessageEntity(Parcel in) {
            this.id = in.readInt();
            this.acctId = in.readInt();
            this.title = in.readString();
            this.content = in.readString();
            this.publishTime = in.readString();
        }

        public static final Parcelable.Creator<MessageEntity> CREATOR = new Parcelable.Creator<MessageEntity>() {
            @Override
            public MessageEntity createFromParcel(Parcel source) {
                return new MessageEntity(source);
            }

            @Override
            public MessageEntity[] newArray(int size) {
                return new MessageEntity[size];
            }
        };
    }

}
