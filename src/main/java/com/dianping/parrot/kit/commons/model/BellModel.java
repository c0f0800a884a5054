/*
 * Holds one message kind's registration: a send layout id, a receive layout id, a view holder
 * class and a list of function items. The static build method turns annotation models into a
 * BellModel by loading classes by name through reflection. The getters then expose these values.
 */
package com.dianping.parrot.kit.commons.model;

import android.util.Log;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.annotation.model.ViewHolderModel;
import com.dianping.parrot.kit.commons.interfaces.IFunction;

import java.util.ArrayList;
import java.util.List;

public class BellModel {
    static final String TAG = "BellModel";
    int sendLayout;
    int receiveLayout;
    Class viewHolder;
    List<IFunction> functionItems = new ArrayList<>();

    public BellModel(int sendLayout, int receiveLayout, Class viewHolder, List<IFunction> functionItems) {
        this.sendLayout = sendLayout;
        this.receiveLayout = receiveLayout;
        this.viewHolder = viewHolder;
        this.functionItems = functionItems;
    }

    public BellModel(int sendLayout, int receiveLayout, Class viewHolder, IFunction functionItem) {
        this.sendLayout = sendLayout;
        this.receiveLayout = receiveLayout;
        this.viewHolder = viewHolder;
        // The single item is wrapped in a new list. A null item is stored as a null element.
        functionItems = new ArrayList<IFunction>();
        functionItems.add(functionItem);
    }

    /**
     * Returns null only when the view holder class name cannot be loaded. Failures while creating
     * the function items are absorbed inside parse instead.
     */
    public static BellModel build(ViewHolderModel viewHolderModel, List<FunctionItemModel> functionItemModels) {
        try {
            return new BellModel(
                    viewHolderModel.getSendLayoutId(),
                    viewHolderModel.getReceiveLayoutId(),
                    Class.forName(viewHolderModel.getViewHolderClass()),
                    parse(functionItemModels));
        } catch (ClassNotFoundException e) {
            return null;
        }

    }

    /**
     * Loads each named class and creates it through its public no-argument constructor. Any
     * exception stops the loop, and the list built so far is returned. For example, if the second
     * of three models fails, the result holds one item. A null list of models also throws inside
     * the try block and yields an empty list.
     */
    public static List<IFunction> parse(List<FunctionItemModel> functionItems) {
        List<IFunction> iFunctions = new ArrayList<>();
        try {
            for (FunctionItemModel model : functionItems) {
                String functionItem = model.getFunctionItem();
                Class functionCls = Class.forName(functionItem);
                IFunction function = (IFunction) functionCls.getConstructor().newInstance();
                iFunctions.add(function);
            }
        } catch (Exception e) {
            Log.e(TAG, "FunctionItemModel parse to IFunction Error");
        }
        return iFunctions;
    }

    public List<IFunction> getFunctionItems() {
        return functionItems;
    }

    public int getReceiveLayout() {
        return receiveLayout;
    }

    public int getSendLayout() {
        return sendLayout;
    }

    public Class getViewHolder() {
        return viewHolder;
    }
}
