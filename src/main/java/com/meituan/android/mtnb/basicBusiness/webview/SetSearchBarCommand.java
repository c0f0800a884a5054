/*
 * Parses the page's JSON into a SearchBarInput and returns it as the result data; it calls no
 * listener itself. The delivery to the UI happens in SetSearchBarResponseHnadler, which looks for
 * SetSearchBarListener. Status 10 marks a parse that did not throw, even if the data parsed to
 * null. Status 11 marks a thrown error and makes the exception message the data.
 */
package com.meituan.android.mtnb.basicBusiness.webview;

import com.google.gson.Gson;
import com.meituan.android.interfaces.JsNativeCommandResult;
import com.meituan.android.mtnb.JsAbstractWebviewCodeCommand;

public class SetSearchBarCommand extends JsAbstractWebviewCodeCommand {

    @Override
    protected Object onExecute(JsNativeCommandResult result) {
        result.setStatus(12);
        try {
            SearchBarInput searchBarInput = new Gson().fromJson(message.getData(), SearchBarInput.class);
            result.setStatus(10);
            return searchBarInput;
        } catch (Throwable e) {
            // Catching Throwable means any parse error becomes a status-11 result with the
            // exception message as data instead of propagating.
            result.setStatus(11);
            return e.getMessage();
        }
    }

    /**
     * Gson fills these fields by name from the page JSON; a field missing from the JSON keeps its
     * Java default of 0 or null.
     */
    public static class SearchBarInput {
        int isShowSearch;
        String searchText;
        String searchTextColor;
        long searchCateId;

        public int getIsShowSearch() {
            return isShowSearch;
        }

        public void setIsShowSearch(int isShowSearch) {
            this.isShowSearch = isShowSearch;
        }

        public String getSearchText() {
            return searchText;
        }

        public void setSearchText(String searchText) {
            this.searchText = searchText;
        }

        public String getSearchTextColor() {
            return searchTextColor;
        }

        public void setSearchTextColor(String searchTextColor) {
            this.searchTextColor = searchTextColor;
        }

        public long getSearchCateId() {
            return searchCateId;
        }

        public void setSearchCateId(long searchCateId) {
            this.searchCateId = searchCateId;
        }
    }

    public interface SetSearchBarListener {
        void onSetSearchBar(SearchBarInput input);
    }
}
