/*
 * Keeps loaded file configs by file id and tracks one as current. The supported-language map comes
 * from the current config's language entries and is rebuilt whenever the current one changes;
 * adding a config flagged main makes it current.
 */
package com.sankuai.i18n.businesses;

import com.sankuai.i18n.data.model.FileConfig;
import com.sankuai.i18n.data.model.LanguageEntry;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LanguageStore {
    private Map<String, FileConfig> modelsByKey = new HashMap<>();
    private Map<String, String> languageMap;
    private FileConfig currentModel;

    public LanguageStore() {
    }

    private Map<String, String> buildLanguageMap(FileConfig model) {
        if (model != null && model.supportedLanguages != null) {
            // LinkedHashMap keeps the entries in config order. A repeated key overwrites the name
            // but keeps its first position.
            Map<String, String> langMap = new LinkedHashMap<>();
            for (LanguageEntry lang : model.supportedLanguages) {
                langMap.put(lang.key, lang.name);
            }

            return langMap;
        } else {
            return Collections.emptyMap();
        }
    }

    public void addModel(FileConfig model) {
        if (model != null) {
            modelsByKey.put(model.fileId, model);
            if (model.isMain) {
                setCurrentModel(model);
            }
        }
    }

    public Map<String, FileConfig> getModels() {
        return modelsByKey;
    }

    public Map<String, String> getLanguageMap() {
        // Empty until a current config is set.
        if (languageMap != null) return languageMap;
        else return Collections.emptyMap();
    }

    public FileConfig getCurrentModel() {
        return currentModel;
    }

    public void setCurrentModel(FileConfig model) {
        if (model != null) {
            currentModel = model;
            languageMap = buildLanguageMap(model);
            // Setting a current config that is not yet stored also registers it under its file id.
            if (!modelsByKey.values().contains(model)) {
                modelsByKey.put(model.fileId, model);
            }
        }
    }
}
