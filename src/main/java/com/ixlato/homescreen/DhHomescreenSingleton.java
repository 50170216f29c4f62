/*
 * Keeps a process-wide registry that maps type strings to the classes used to deserialize home
 * screen button actions and live tiles, together with a provider and grid and divider defaults. A
 * Builder collects the maps, pre-registers "none" as a reserved button type, and requires a
 * provider in build(). The built object must be passed to setSingletonInstance before getInstance
 * is called, or getInstance throws. Each deserialization call hands the shared Gson and both maps
 * to HsUtils.
 */
package com.ixlato.homescreen;

import com.ixlato.homescreen.models.HsActionPropertiesNone;
import com.ixlato.homescreen.models.HsBaseActionProperties;
import com.ixlato.homescreen.models.HsBaseLiveTile;
import com.ixlato.homescreen.models.HsButtonAction;
import com.ixlato.homescreen.models.HsDivider;
import com.ixlato.homescreen.utils.HsUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DhHomescreenSingleton {

    private static final int DEFAULT_GRID_COLUMNS = 2;

    private static DhHomescreenSingleton singleton;

    private Map<String, Class<? extends HsBaseActionProperties>> buttonSerializationMap;
    private Map<String, Class<? extends HsBaseLiveTile>> tileSerializationMap;
    private HomescreenProvider provider;
    /**
     * Built lazily by getGson, and only fields marked with Gson's Expose annotation are read or
     * written.
     */
    private Gson gson;
    /**
     * Starts at 2 and is what getDefaultGridColumns returns, and setDefaultRowCount overwrites it.
     */
    private int defaultRowCount  = DEFAULT_GRID_COLUMNS;
    private HsDivider.Type defaultDividerType = HsDivider.Type.GRID;


    private Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static DhHomescreenSingleton getInstance() {
        if (singleton == null) {
            throw new IllegalStateException("Need to set the DhHomescreenSingleton singleton with setSingletonInstance()");
        }
        return singleton;
    }

    /**
     * Replaces any existing instance, and passing null makes later getInstance calls throw again.
     */
    public static void setSingletonInstance(DhHomescreenSingleton singletonInstance) {
        DhHomescreenSingleton.singleton = singletonInstance;
    }

    public ArrayList<HsButtonAction> deserializeButtons(JsonArray jsonArray) {
        return HsUtils.serializeButtonActions(getGson(), jsonArray, buttonSerializationMap, tileSerializationMap);
    }

    /**
     * Calls the same HsUtils method as deserializeButtons and only exposes the result as a List.
     */
    public List<HsButtonAction> deserializeButtonsList(JsonArray jsonArray) {
        return HsUtils.serializeButtonActions(getGson(), jsonArray, buttonSerializationMap, tileSerializationMap);
    }

    public HsDivider.Type getDefaultDividerType() {
        return defaultDividerType;
    }

    public int getDefaultGridColumns() {
        return defaultRowCount;
    }

    public HomescreenProvider getProvider() {
        return provider;
    }

    /**
     * Returns the live button map, not a copy, so changes made through it affect later
     * deserialization.
     */
    public Map<String, Class<? extends HsBaseActionProperties>> getSerializationMap() {
        return buttonSerializationMap;
    }

    public HsButtonAction serializeButtonAction(JsonObject jsonObject) {
        return HsUtils.serializeButtonAction(jsonObject, getGson(), buttonSerializationMap, tileSerializationMap);
    }

    public void setDefaultDividerType(String type) {
        defaultDividerType =  HsDivider.convertDividerType(type);
    }

    public void setDefaultRowCount(int defaultRowCount) {
        this.defaultRowCount = defaultRowCount;
    }

    private DhHomescreenSingleton(){}

    /**
     * The tile map is shared with the builder rather than copied, and a null one becomes an empty
     * map so HsUtils always receives a map.
     */
    private DhHomescreenSingleton(Builder builder) {
        this.buttonSerializationMap = builder.buttonSerializationMap;
        this.tileSerializationMap = builder.tileSerializationMap;
        if (this.tileSerializationMap == null) {
            this.tileSerializationMap = new HashMap<>();
        }
        this.provider = builder.provider;
    }

    public static class Builder {
        private final Map<String, Class<? extends HsBaseActionProperties>> buttonSerializationMap = new HashMap<>();
        private Map<String, Class<? extends HsBaseLiveTile>> tileSerializationMap;
        private HomescreenProvider provider;

        /**
         * The map starts out holding the reserved "none" type before any caller registration.
         */
        public Builder() {
            // add default button types
            buttonSerializationMap.put("none", HsActionPropertiesNone.class);
        }

        /**
         * Registering a type again replaces its earlier class, and "none" is refused so the
         * default entry cannot be overwritten.
         */
        public Builder addHomeScreenButton(String type, Class<? extends HsBaseActionProperties> clazz) {
            if (DhUtils.equals(type, "none")) {
                throw new IllegalArgumentException("Error cannot add type: none it is reserved");
            }
            buttonSerializationMap.put(type, clazz);
            return this;
        }

        /**
         * The whole map is rejected before any entry is added if it holds "none", and a null map
         * throws from containsKey.
         */
        public Builder addHomeScreenButtons(Map<String, Class<? extends HsBaseActionProperties>> mapToAdd) {
            if (mapToAdd.containsKey("none")) {
                throw new IllegalArgumentException("Error cannot add type: none it is reserved");
            }
            buttonSerializationMap.putAll(mapToAdd);
            return this;
        }

        /**
         * The tile map is created on first use, so a builder that never adds tiles passes null to
         * the singleton constructor.
         */
        public Builder addLiveTile(String type, Class<? extends HsBaseLiveTile> clazz) {
            if (tileSerializationMap == null) {
                tileSerializationMap = new HashMap<>();
            }
            tileSerializationMap.put(type, clazz);
            return this;
        }

        public Builder addLiveTiles(Map<String, Class<? extends HsBaseLiveTile>> mapToAdd) {
            if (tileSerializationMap == null) {
                tileSerializationMap = new HashMap<>();
            }
            tileSerializationMap.putAll(mapToAdd);
            return this;
        }

        /**
         * Throws IllegalStateException instead of building when the provider is missing.
         */
        public DhHomescreenSingleton build() {
            if (buttonSerializationMap.isEmpty()) {
                throw new IllegalStateException("Error you need to register home screen buttons");
            }
            if (provider == null) {
                throw new IllegalStateException("Error you need to provide a HomescreenProvider, call provider");
            }
            return new DhHomescreenSingleton(this);
        }

        public Builder provider(HomescreenProvider provider) {
            this.provider = provider;
            return this;
        }
    }
}
