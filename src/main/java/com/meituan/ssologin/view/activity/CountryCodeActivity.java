/*
 * Shows a searchable, letter-indexed list of country calling codes and returns the chosen code to
 * the caller as an activity result. onCreate binds the views, asks the presenter to load data and
 * wires the listeners. The presenter answers through showCountryCodes, which keeps the full list,
 * fills the index bar and builds the adapter. Typing in the search box refilters into a reused
 * list that replaces the adapter's data. Touching a letter on the index bar scrolls to the first
 * entry for that letter in whatever list the adapter currently holds.
 */
package com.meituan.ssologin.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.ssologin.ColorRes2;
import com.meituan.ssologin.IdRes2;
import com.meituan.ssologin.LayoutRes2;
import com.meituan.ssologin.entity.CountryCode;
import com.meituan.ssologin.presenter.CountryCodePresenter;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.view.adapter.CountryCodeAdapter;
import com.meituan.ssologin.view.api.CountryCodeView;
import com.meituan.ssologin.view.widget.LetterIndexView;
import com.meituan.ssologin.view.widget.PinyinSectionDecoration;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 选择国家区号页面
 */
public class CountryCodeActivity extends SsoBaseActivity implements CountryCodeView {
  private SwipeRefreshLayout refreshLayout;
  private CountryCodePresenter presenter;
  private LetterIndexView letterIndexView;
  private RecyclerView countryListView;
  private EditText searchInput;
  private TextView closeButton;
  private TextView letterHintView;
  /**
   * Created in showCountryCodes and null until the presenter delivers data, which is why
   * filterCountries checks it before use.
   */
  private CountryCodeAdapter countryAdapter;
  /**
   * Full unfiltered list from the presenter; each search starts from it, so deleting characters
   * from the keyword brings entries back.
   */
  private List<CountryCode> allCountryCodes;

  /**
   * Reused buffer for search results, cleared and refilled on every text change rather than
   * reallocated.
   */
  private List<CountryCode> filteredCountryCodes = new ArrayList<>();

  /**
   * 绑定监听
   */
  private void bindListeners() {
    letterIndexView.setOnLetterListener(new LetterIndexView.OnLetterListener() {
      @Override
      public void onTouchEnd() {
        // The hint bubble is visible only while a finger is on the index bar.
        letterHintView.setVisibility(View.GONE);
      }

      @Override
      public void onLetterSelected(String letter) {
        letterHintView.setText(letter);
        letterHintView.setVisibility(View.VISIBLE);
        scrollToLetter(letter);
      }
    });
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    searchInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs on every change, so each keystroke rescans the full list.
        filterCountries(String.valueOf(s));
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Looks up the first letter in the adapter's current list, which is the filtered list while a
   * search is active. The first matching entry is scrolled to, so the section start is shown.
   */
  private void scrollToLetter(String letter) {
    try {
      List<CountryCode> datalist = ((CountryCodeAdapter) countryListView.getAdapter()).countryCodes;
      for (CountryCode stringBaseInfo : datalist) {
        if (TextUtils.equals(stringBaseInfo.getPyFirst(), letter)) {
          // The matched entry's position is the scroll target; offset 0 puts that row at the top
          // of the list.
          int index = datalist.indexOf(stringBaseInfo);
          ((LinearLayoutManager) countryListView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
          break;
        }
      }
    } catch (Exception e) {
      // Any failure, such as a null adapter when the bar is touched before data loads, is logged
      // and the touch is ignored.
      CommonUtils.logException(e);
    }

  }

  /**
   * 根据关键字过滤国家
   */
  private void filterCountries(String keyword) {
    filteredCountryCodes.clear();
    // Matching is a case-sensitive substring test on the code or the Chinese name; an empty
    // keyword matches every entry and so restores the full list.
    for (int i = 0; i < allCountryCodes.size(); i++) {
      CountryCode countryCode = allCountryCodes.get(i);
      if (countryCode.getCode().contains(keyword) || countryCode.getZh().contains(keyword)) {
        filteredCountryCodes.add(countryCode);
      }
    }
    // When nothing matches, the adapter is left untouched, so the list keeps showing the previous
    // results instead of going empty.
    if (countryAdapter != null && filteredCountryCodes.size() > 0) {
      countryAdapter.setCountryCodes(filteredCountryCodes);
      countryAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void showCountryCodes(@NotNull List<? extends CountryCode> countryCodeList, @NotNull List<String> pyFirstList) {
    // The unchecked cast keeps the presenter's list as the master copy for later searches.
    allCountryCodes = (List<CountryCode>) countryCodeList;
    letterIndexView.setIndexList(pyFirstList);
    countryListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    countryAdapter = new CountryCodeAdapter(this.allCountryCodes, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each row carries its CountryCode as the view tag; its code string goes back under
        // "country_code" with RESULT_OK.
        CountryCode code = (CountryCode) view.getTag();
        Intent intent = new Intent();
        intent.putExtra("country_code", code.getCode());
        setResult(RESULT_OK, intent);
        finish();
      }
    });
    countryListView.setAdapter(countryAdapter);
    try {
      int itemDecorationCount = countryListView.getItemDecorationCount();
      // Adding the decoration only when none exists keeps repeated calls from stacking duplicate
      // section headers; Errors thrown here are logged instead of crashing the screen.
      if (itemDecorationCount == 0) {
        PinyinSectionDecoration pinyinSectionDecoration = new PinyinSectionDecoration(this, countryCodeList);
        countryListView.addItemDecoration(pinyinSectionDecoration);
      }
    } catch (Error e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public void showProgress() {
    refreshLayout.setRefreshing(true);
  }

  @Override
  public void hideProgress() {
    refreshLayout.setRefreshing(false);
  }

  @Override
  public void needDegraded() {
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes2.activity_country_code);
    refreshLayout = findViewById(IdRes2.refresh_layout);
    letterIndexView = findViewById(IdRes2.letter_index_view);
    countryListView = findViewById(IdRes2.recycler_view);
    searchInput = findViewById(IdRes2.search_input);
    closeButton = findViewById(IdRes2.back_button);
    letterHintView = findViewById(IdRes2.letter_hint);
    presenter = new CountryCodePresenter(this);
    refreshLayout.setColorSchemeResources(ColorRes2.refresh_color);
    // Pull-to-refresh is disabled, so the layout serves only as the spinner that showProgress and
    // hideProgress drive.
    refreshLayout.setEnabled(false);
    // Loading starts before the listeners are bound; the results arrive through showCountryCodes.
    presenter.loadCountryCodes();
    bindListeners();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }
}
