/*
 * Appends one function entry keyed "Report" whose implementing class is given as a fully qualified
 * name string that the compiler does not check.
 */
package com.dianping.parrot.kit.generate;

import com.dianping.parrot.annotation.model.FunctionItemModel;
import com.dianping.parrot.kit.template.IFunctionItem;

import java.util.List;

/**
 * 功能按钮
 *
 */

public class Report_Function implements IFunctionItem {
    @Override
    public void loadFunction(List<FunctionItemModel> functionItemModels) {
        functionItemModels.add(FunctionItemModel.build("Report", "com.dianping.communication.plugins.report.ReportFunction"));
    }
}
