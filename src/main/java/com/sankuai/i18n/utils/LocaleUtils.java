/*
 * Reads, writes and parses the per-file config and strings files kept under i18n in the app's
 * files directory. loadCatalog first copies newer bundled configs from assets, then parses every
 * stored config into a LanguageStore. buildLocaleStrings reads downloaded strings for one locale
 * into a TranslationTable. The updater calls saveStrings for each downloaded locale and then
 * updateConfig to record the new version and hashes. All path building goes through joinPath,
 * which lowercases the result.
 */
package com.sankuai.i18n.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sankuai.i18n.businesses.LanguageStore;
import com.sankuai.i18n.businesses.TranslationTable;
import com.sankuai.i18n.data.model.FileConfig;
import com.sankuai.i18n.data.model.LanguageEntry;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocaleUtils {

    /**
     * One Gson instance is shared for every config read and write.
     */
    public static final Gson GSON = new Gson();

    @SafeVarargs
    public static boolean hasEqualSizes(List<String>... lists) {
        if (lists == null || lists.length == 0) {
            return false;
        }
        int size = -1;
        for (List<String> list : lists) {
            if (size == -1) {
                size = list.size();
                if (size == 0) {
                    return false;
                }
            } else if (size != list.size()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty segments are skipped and the whole path is lowercased, so joinPath of i18n, strings,
     * en-US and Main.json gives i18n/strings/en-us/main.json.
     */
    public static String joinPath(@NonNull String... segs) {
        final StringBuilder sb = new StringBuilder();
        if (segs.length > 0) {
            for (int i = 0; i < segs.length; i++) {
                if (!TextUtils.isEmpty(segs[i])) {
                    sb.append(segs[i]);
                    if (i != segs.length - 1) {
                        sb.append(File.separator);
                    }
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    public static LanguageStore loadCatalog(Context context) {
        // Syncing first means a newer bundled config replaces the stored copy before all configs
        // are parsed.
        syncAssetConfigs(context);
        return loadAllConfigs(context);
    }

    public static TranslationTable buildLocaleStrings(@NonNull Context context,
                                                      @NonNull LanguageStore catalog,
                                                      @NonNull String locale) {
        TranslationTable table = new TranslationTable();

        // An empty locale, or one missing from the catalog's language map, gives an empty table.
        if (TextUtils.isEmpty(locale) || !catalog.getLanguageMap().containsKey(locale)) {
            return table;
        }

        FileConfig main = catalog.getCurrentModel();
        Map<String, String> entries;
        // The current model's strings go in as global entries, but only once a download has raised
        // patchVersion above localVersion; otherwise an empty map is stored.
        if (main != null && !TextUtils.isEmpty(main.fileId) && main.localVersion < main.patchVersion) {
            entries = loadStrings(context, locale, main.fileId);
            if (entries == null) entries = Collections.emptyMap();
        } else {
            entries = Collections.emptyMap();
        }
        table.putGlobal(locale, entries);

        for (FileConfig model : catalog.getModels().values()) {
            // Every other model is stored scoped under its file id, with an empty map when nothing
            // newer was downloaded or the file could not be read.
            if (model != null && (main == null || TextUtils.isEmpty(main.fileId) || !main.fileId.equals(model.fileId))) {
                if (model.patchVersion > model.localVersion) {
                    entries = loadStrings(context, locale, model.fileId);
                    table.putScoped(locale, model.fileId, entries != null ? entries : Collections.<String, String>emptyMap());
                } else {
                    table.putScoped(locale, model.fileId, Collections.<String, String>emptyMap());
                }
            }
        }

        return table;
    }

    private static void syncAssetConfigs(Context context) {
        String[] names = null;
        try {
            names = context.getAssets().list(joinPath("i18n", "config"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (names != null && names.length > 0) {
            for (String name : names) {
                // Only asset names ending in .config are considered.
                if (name == null || !name.endsWith(".config")) {
                    continue;
                }

                String path = joinPath("i18n", "config", name);
                String assetContent = readAsset(context, joinPath("i18n", "config") + File.separator + name);
                FileConfig assetConfig = GSON.fromJson(assetContent, FileConfig.class);
                String localContent = readLocalFile(context, path);
                FileConfig localConfig = GSON.fromJson(localContent, FileConfig.class);
                // The asset wins when there is no stored copy or its localVersion is higher; the
                // stored file, including its patchVersion and language list, is then replaced by
                // the asset's.
                if (localConfig == null || assetConfig.localVersion > localConfig.localVersion) {
                    saveConfig(context, assetConfig);
                }
            }
        }
    }

    private static LanguageStore loadAllConfigs(Context context) {
        LanguageStore catalog = new LanguageStore();
        File configDir = new File(context.getFilesDir(), joinPath("i18n", "config"));

        if (!configDir.exists() || !configDir.isDirectory()) {
            return catalog;
        }

        // Every file in the directory is parsed as a config, whatever its name; files that parse
        // to null are skipped.
        File[] files = configDir.listFiles();
        if (files == null || files.length == 0) {
            return catalog;
        }

        for (File file : files) {
            String content = readFile(file);
            FileConfig config = GSON.fromJson(content, FileConfig.class);
            if (config != null) {
                catalog.addModel(config);
            }
        }
        return catalog;
    }

    private static Map<String, String> loadStrings(Context context, String lang, String fileId) {
        // Gives null for bad arguments and an empty map when the strings file is missing or empty.
        if (context == null || TextUtils.isEmpty(lang) || TextUtils.isEmpty(fileId)) {
            return null;
        }
        String filePath = getStringsFileName(lang, fileId);
        String content = readLocalFile(context, filePath);
        if (!TextUtils.isEmpty(content)) {
            return parseStrings(content);
        }
        return Collections.emptyMap();
    }

    /**
     * Two formats are accepted: an array of objects with key and value, or one flat object of key
     * to value.
     */
    private static Map<String, String> parseStrings(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String key = obj.getString("key");
                String value = obj.getString("value");
                // Empty values and the text null are dropped, so lookups for those keys find no
                // translation.
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
                    map.put(key, value);
                }
            }
            return map;
        } catch (Exception e) {
            // If the array form fails part way, the entries added so far stay in the map while the
            // object form is tried next.
            e.printStackTrace();
        }

        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = object.optString(key);
                if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }

    private static String getConfigFileName(String fileId) {
        return joinPath("i18n", "config", fileId + ".config");
    }

    private static String getStringsFileName(String lang, String fileId) {
        return joinPath("i18n", "strings", lang, fileId + ".json");
    }

    private static String readLocalFile(Context context, String path) {
        File file = new File(context.getFilesDir(), path);
        if (!file.exists()) return null;

        return readFile(file);
    }

    private static String readAsset(Context context, String path) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(path);
            // The buffer is sized by available(), which is taken as the full asset length.
            byte[] buffer = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(buffer);
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String readFile(File file) {
        BufferedReader bufferedReader = null;
        try {
            FileReader reader = new FileReader(file);
            bufferedReader = new BufferedReader(reader);

            StringBuilder sb = new StringBuilder();
            while (true) {
                // Lines are joined without line breaks, which is enough for JSON content.
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                } else {
                    sb.append(line);
                }
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static boolean saveConfig(Context context, FileConfig config) {
        if (context == null || config == null || TextUtils.isEmpty(config.fileId)) {
            return false;
        }
        String json = GSON.toJson(config);
        String fileName = getConfigFileName(config.fileId);
        return writeFile(context, new File(context.getFilesDir(), fileName), json);
    }

    public static boolean saveStrings(Context context, String json, String lang, String fileId) {
        if (context == null || json == null || lang == null || TextUtils.isEmpty(fileId)) {
            return false;
        }
        String fileName = getStringsFileName(lang, fileId);
        File stringsDir = new File(context.getFilesDir(), joinPath("i18n", "strings"));
        // The language and file id come from the server and become path segments, so the canonical
        // check below rejects any that resolve outside the strings directory.
        File file = new File(context.getFilesDir(), fileName);
        if (!isInsideDir(stringsDir, file)) {
            return false;
        }
        return writeFile(context, file, json);
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling directory whose name starts with strings from
            // passing the prefix test.
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean updateConfig(Context context, ArrayList<String> langs,
                                       ArrayList<String> names, ArrayList<String> hashes,
                                       String fileId, int version) {
        // The three lists must share one non-empty size; index i of each describes one locale.
        if (context == null || !hasEqualSizes(langs, names, hashes) || TextUtils.isEmpty(fileId)) {
            return false;
        }

        // The catalog is reloaded from disk, asset sync included, so the file id must already have
        // a stored config.
        LanguageStore models = LocaleUtils.loadCatalog(context);
        FileConfig fileConfig = models.getModels().get(fileId);

        if (fileConfig == null) {
            return false;
        }

        fileConfig.patchVersion = version;
        // The language list is replaced by exactly the given locales, and the new hashes are what
        // later needsUpdate calls compare against.
        LanguageEntry[] languages = new LanguageEntry[langs.size()];
        for (int i = 0; i < langs.size(); i++) {
            languages[i] = new LanguageEntry(names.get(i), langs.get(i), hashes.get(i));
        }
        fileConfig.supportedLanguages = languages;
        String json = GSON.toJson(fileConfig);
        return writeFile(context, new File(context.getFilesDir(), getConfigFileName(fileId)), json);
    }

    /**
     * Deletes any old file, creates the parent folders and a new file, then writes the content.
     * Any step that fails gives false.
     */
    private static boolean writeFile(Context context, File file, String content) {
        if (context == null || file == null || content == null) {
            return false;
        }

        FileWriter writer = null;
        try {
            boolean oldDeleted = true;
            if (file.exists()) {
                oldDeleted = file.delete();
            }

            boolean dirCreated = true;
            if (!file.getParentFile().exists()) {
                dirCreated = file.getParentFile().mkdirs();
            }

            if (!oldDeleted || !dirCreated || !file.createNewFile()) {
                return false;
            }

            writer = new FileWriter(file);
            writer.write(content);
            writer.flush();
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
