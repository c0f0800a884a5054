/*
 * Shows a dialog that hosts a Picasso view built from a named JS bundle, and passes "Send"
 * messages from that script into the chat. onCreate sizes the dialog from the screen. createLayout
 * then reads the fragment arguments, builds a PicassoVCInput from those sizes and the chat
 * identity data, and paints the view once the input emits. The dialog registers itself as the
 * input's listener, so messages posted by the script arrive in onReceiveMsg. That method hands the
 * valid ones to PicassoMessageSender along with the dialog title.
 */
package com.dianping.communication.plugins.picasso;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.ResIdHolderD;
import com.dianping.communication.utils.DensityUtils;
import com.dianping.communication.utils.PicassoMessageSender;
import com.dianping.parrot.kit.mvp.IView;
import com.dianping.parrot.kit.utils.PicassoJsHelper;
import com.dianping.parrot.kit.widget.fragment.BaseDialogFragment;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.rx.PicassoSubscriber;
import com.dianping.picassocontroller.vc.PicassoPage;
import com.dianping.picassocontroller.vc.PicassoVCInput;

import org.json.JSONException;
import org.json.JSONObject;

public class VCPicassoSelectorDialog extends BaseDialogFragment implements PicassoPage.Listener {
    /**
     * Both are set in onCreate, so they stay 0 if createLayout runs first. height is also the
     * value getLayoutHeight reports.
     */
    private int height = 0;
    private int width = 0;
    PicassoView picassoView;
    TextView chattuantitle;
    String title;
    String jsVcName;
    int type;
    RelativeLayout titleBar;

    @Override
    public View createLayout(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        // The fragment arguments should carry "title", "type" and "jsVcName". A missing key gives
        // null or 0 here, not an error.
        View mView = layoutInflater.inflate(ChatViewTypes.dialogLayout, viewGroup, true);
        picassoView = (PicassoView) mView.findViewById(ResIdHolderD.picassoView);
        chattuantitle = (TextView) mView.findViewById(ResIdHolderD.title);
        title = getArguments().getString("title");
        type = getArguments().getInt("type");
        jsVcName = getArguments().getString("jsVcName");
        chattuantitle.setText(title);
        mView.findViewById(ResIdHolderD.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        titleBar = (RelativeLayout) mView.findViewById(ResIdHolderD.titleBar);
        PicassoVCInput picassoVCInput = new PicassoVCInput();

        // Both sizes go through DensityUtils.pxToDip, and 50 is subtracted from the converted
        // height.
        picassoVCInput.widthPx = DensityUtils.pxToDip(getActivity(), width);
        picassoVCInput.heightPx =DensityUtils.pxToDip(getActivity(), height) - 50;
        picassoVCInput.jsCode = PicassoJsHelper.getJsFile(jsVcName);
        JSONObject object = new JSONObject();

        // Only an activity that implements IView supplies the shop and user ids. Otherwise
        // dataJson stays "{}", and the script gets neither imBaseInfo nor imSendUnitType.
        if(getActivity() instanceof  IView){
            try {
                JSONObject ds = new JSONObject();
                ds.put("selfId", ((IView) getActivity()).getPresenter().getShopId());
                ds.put("peerId",((IView) getActivity()).getPresenter().getUserId());
                object.put("imBaseInfo",ds);
                // The send-unit type is passed to the script as a string, not a number.
                object.put("imSendUnitType", type + "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        picassoVCInput.dataJson = object.toString();
        // Painting happens when the input emits. Completion and errors are ignored, so a failing
        // script leaves the view unpainted.
        picassoVCInput.observe(getActivity()).subscribe(new PicassoSubscriber<PicassoVCInput>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PicassoVCInput picassoVCInput) {
                picassoView.paintPicassoInput(picassoVCInput);
            }
        });
        // Registering the dialog as the listener routes the script's messages to onReceiveMsg.
        picassoVCInput.setListener(this);

        return mView;
    }

    @Override
    public int getLayoutHeight() {
        return height;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer division runs before the multiply: a 1920 px screen gives 1920 / 5 = 384, and
        // 384 * 3 = 1152 px, three fifths of the height.
        height = dm.heightPixels / 5 * 3;
        width = dm.widthPixels;
    }

    @Override
    public void onReceiveMsg(JSONObject jsonObject) {
        String action = jsonObject.optString("action");
        JSONObject jbody = jsonObject.optJSONObject("data");

        if (action != null && action.equals("Send")) {
           if (jbody != null) {
               // -99 marks a missing or unparsable message type
               int type = -99;
               try {
                   type = Integer.parseInt(jbody.optString("messageType"));
               } catch (Exception e) {

               }
               // The hosting activity must be an IView, because PicassoMessageSender takes it both
               // as the view and as the activity.
               if (getActivity() instanceof IView && type != -99) {
                   PicassoMessageSender.sendPicassoMessage(jbody, (IView) getActivity(),title,type,getActivity());
               }
           }
        }
    }
}
