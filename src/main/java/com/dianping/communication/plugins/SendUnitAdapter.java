/*
 * Binds a list of ImSendUnitDo items to list rows and picks one of three row layouts from each
 * item's imSendUnitType. getItemViewType maps the unit type to a layout code. getView then either
 * inflates that layout and caches its child views in a holder stored as a keyed tag, or reuses a
 * recycled row and reads the holder back with the same key. It fills the holder's views with
 * title, prices, description and an image loaded through Picasso. setSendUnits swaps the backing
 * list and asks attached views to refresh.
 */
package com.dianping.communication.plugins;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.communication.ChatViewTypes;
import com.dianping.communication.CommunicationColors;
import com.dianping.communication.CommunicationDimens;
import com.dianping.communication.CommunicationIcons;
import com.dianping.communication.CommunicationIds;
import com.dianping.communication.ui.DecimalFormatter;
import com.dianping.models.ImSendUnitDo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SendUnitAdapter extends BaseAdapter {
  Context context;
  LayoutInflater inflater;

  private ArrayList<ImSendUnitDo> sendUnits = new ArrayList<ImSendUnitDo>();

  /**
   * Stores the caller's list instance itself, so items the caller later appends to it show up
   * after notifyDataSetChanged.
   */
  public SendUnitAdapter(Context context, ArrayList<ImSendUnitDo> sendUnits) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.sendUnits = sendUnits;
  }

  /**
   * Replaces the list and triggers a redraw; passing the same instance again still forces a
   * refresh after it was appended to.
   */
  public void setSendUnits(ArrayList<ImSendUnitDo> sendUnits) {
    this.sendUnits = sendUnits;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return sendUnits.size();
  }

  @Override
  public Object getItem(int pos) {
    return sendUnits.get(pos);
  }

  /**
   * Returns the position as the id, so ids follow list order rather than item identity.
   */
  @Override
  public long getItemId(int id) {
    return id;
  }

  /**
   * Must equal the number of distinct codes getItemViewType can return; the codes 0 to 2 below
   * stay within 0..VIEW_TYPE_COUNT-1.
   */
  final int VIEW_TYPE_COUNT = 3;

  final int VIEW_TYPE_DEFAULT = 0;

  final int VIEW_TYPE_LARGE = 1;

  final int VIEW_TYPE_SMALL = 2;

  /**
   * Maps the unit type to a layout: 3 gets the large row, 4 and 7 the small row, and 6 or any
   * other value the default row. For example, an item with imSendUnitType 7 returns
   * VIEW_TYPE_SMALL and so shares recycled rows with type 4 items.
   */
  @Override
  public int getItemViewType(int position) {
    ImSendUnitDo isud = sendUnits.get(position);
    int type = 0;

    switch (isud.imSendUnitType) {
      case 3: { // 套餐
        type = VIEW_TYPE_LARGE;
        break;
      }
      case 4: { // 案例
        type = VIEW_TYPE_SMALL;
        break;
      }
      case 6: { // 团购
        type = VIEW_TYPE_DEFAULT;
        break;
      }
      case 7: { // 医师
        type = VIEW_TYPE_SMALL;
        break;
      }
      default: {
        type = VIEW_TYPE_DEFAULT;
        break;
      }
    }
    return type;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ImSendUnitDo isud = sendUnits.get(position);
    // The view type decides which holder is built or fetched and which block fills it, so the
    // three switches below must keep the same cases.
    final int type = getItemViewType(position);
    SaleItemHolder saleItemHolder = null;
    TextItemHolder textItemHolder = null;
    CompactItemHolder dmoItemHolder = null;

    // A fresh row is inflated with a null parent, and its holder is stored under a tag key unique
    // to that layout, so it can only be read back with the key of its own type.
    if (convertView == null) {
      switch (type) {
        case VIEW_TYPE_DEFAULT: {
          dmoItemHolder = new CompactItemHolder();
          convertView = inflater.inflate(ChatViewTypes.chat_view_send_unit_item, null);
          dmoItemHolder.image = (ImageView) convertView.findViewById(CommunicationIds.img);
          dmoItemHolder.title = (TextView) convertView.findViewById(CommunicationIds.title);
          dmoItemHolder.price = (TextView) convertView.findViewById(CommunicationIds.insale_price);
          dmoItemHolder.marketPrice = (TextView) convertView.findViewById(CommunicationIds.marke_price);
          convertView.setTag(CommunicationIds.insale_price, dmoItemHolder);
          break;
        }
        case VIEW_TYPE_LARGE: {
          saleItemHolder = new SaleItemHolder();
          convertView = inflater.inflate(ChatViewTypes.chat_view_send_unit_item_large, null);

          saleItemHolder.image = (ImageView) convertView.findViewById(CommunicationIds.animbutton);
          saleItemHolder.title = (TextView) convertView.findViewById(CommunicationIds.sendtitle);
          saleItemHolder.price = (TextView) convertView.findViewById(CommunicationIds.one_button);
          saleItemHolder.desc = (TextView) convertView.findViewById(CommunicationIds.second_button);
          saleItemHolder.marketPrice = (TextView) convertView.findViewById(CommunicationIds.third_button);

          convertView.setTag(CommunicationIds.animbutton, saleItemHolder);
          break;
        }
        case VIEW_TYPE_SMALL: {
          textItemHolder = new TextItemHolder();
          convertView = inflater.inflate(ChatViewTypes.chat_view_send_unit_item_small, null);

          textItemHolder.image = (ImageView) convertView.findViewById(CommunicationIds.small_item_image);
          textItemHolder.title = (TextView) convertView.findViewById(CommunicationIds.small_item_title);
          textItemHolder.desc = (TextView) convertView.findViewById(CommunicationIds.desc);

          convertView.setTag(CommunicationIds.small_item_image, textItemHolder);
          break;
        }
      }
    } else {
      // The list widget hands back only rows of the same view type, so the holder read with this
      // type's key is the one stored when the row was built.
      switch (type) {
        case VIEW_TYPE_DEFAULT: {
          dmoItemHolder = (CompactItemHolder) convertView.getTag(CommunicationIds.insale_price);
          break;
        }
        case VIEW_TYPE_LARGE: {
          saleItemHolder = (SaleItemHolder) convertView.getTag(CommunicationIds.animbutton);
          break;
        }
        case VIEW_TYPE_SMALL: {
          textItemHolder = (TextItemHolder) convertView.getTag(CommunicationIds.small_item_image);
          break;
        }
      }
    }

    switch (type) {
      case VIEW_TYPE_DEFAULT: {
        dmoItemHolder.title.setText(isud.title);
        dmoItemHolder.price.setText("¥" + DecimalFormatter.format(isud.salePrice));
        // A sale price of zero or less hides the struck-through market price; otherwise it is
        // rebuilt and made visible again, since a recycled row may have been hidden before.
        if (!(isud.salePrice > 0)) {
          dmoItemHolder.marketPrice.setVisibility(View.INVISIBLE);
        } else {
          SpannableStringBuilder spannableString = new SpannableStringBuilder();
          // The strike starts at index 1, so the currency sign stays unstruck and only the space
          // and the formatted digits are crossed out; size and gray color span the whole text.
          SpannableString s = new SpannableString("¥ " + DecimalFormatter.format(isud.marketPrice));
          s.setSpan(new StrikethroughSpan(), 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          s.setSpan(
              new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(
                  CommunicationDimens.second_font_size)), 0, s.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, CommunicationColors.text_color_gray)), 0, s.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannableString.append(s);
          dmoItemHolder.marketPrice.setText(s);
          dmoItemHolder.marketPrice.setVisibility(View.VISIBLE);
        }
        // Picasso loads the URL into the reused ImageView, replacing any earlier request for that
        // view, and shows the default icon if loading fails.
        Picasso.with(context).load(isud.imageUrl).error(CommunicationIcons.default_image)
            .into(dmoItemHolder.image);
        break;
      }
      case VIEW_TYPE_LARGE: {
        saleItemHolder.title.setText(isud.title);
        saleItemHolder.price.setText("¥" + DecimalFormatter.format(isud.salePrice));

        // Same rule as the default row: the market price shows only when the sale price is above
        // zero.
        if (!(isud.salePrice > 0)) {
          saleItemHolder.marketPrice.setVisibility(View.INVISIBLE);
        } else {
          SpannableStringBuilder spannableString = new SpannableStringBuilder();
          SpannableString s = new SpannableString("¥ " + DecimalFormatter.format(isud.marketPrice));
          s.setSpan(new StrikethroughSpan(), 1, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          s.setSpan(
              new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(
                  CommunicationDimens.second_font_size)), 0, s.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, CommunicationColors.text_color_gray)), 0, s.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
          spannableString.append(s);
          saleItemHolder.marketPrice.setText(s);
          saleItemHolder.marketPrice.setVisibility(View.VISIBLE);
        }

        saleItemHolder.desc.setText(isud.desc);
        Picasso.with(context).load(isud.imageUrl).error(CommunicationIcons.default_image)
            .into(saleItemHolder.image);
        break;
      }
      // Small rows carry no prices, only a title, a description and an image.
      case VIEW_TYPE_SMALL: {
        textItemHolder.title.setText(isud.title);
        textItemHolder.desc.setText(isud.desc);
        Picasso.with(context).load(isud.imageUrl).error(CommunicationIcons.default_image)
            .into(textItemHolder.image);
        break;
      }
    }

    return convertView;
  }

  /**
   * Caches the large layout's views so reused rows skip findViewById.
   */
  static class SaleItemHolder {
    private ImageView image;

    private TextView title;
    private TextView price;
    private TextView marketPrice;
    private TextView desc;
  }

  /**
   * Holder for the default row: the large row's fields without a description.
   */
  static class CompactItemHolder {
    private ImageView image;

    private TextView title;
    private TextView price;
    private TextView marketPrice;
  }

  /**
   * Holder for the small row, which has no price views.
   */
  static class TextItemHolder {
    private ImageView image;

    private TextView title;
    private TextView desc;
  }

  /**
   * Tells the list how many recycling pools to keep; each code from getItemViewType needs its own.
   */
  @Override
  public int getViewTypeCount() {
    return VIEW_TYPE_COUNT;
  }

  LinearLayout headerLayout = null;

}
