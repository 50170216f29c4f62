/*
 * Builds button action models from Gson JSON trees in two passes. The action is parsed first
 * without its "properties" member. Its type then picks the properties class from a map made by
 * getButtonActionSerializationMap, and the properties are parsed with that class. An optional
 * "live_tile" object is parsed with a class chosen by its own "type". serializeButtonActions
 * applies this to each element of an array in order.
 */
package com.ixlato.homescreen.utils;

import com.ixlato.homescreen.models.HsActionPropertiesPlaceholder;
import com.ixlato.homescreen.models.HsBaseActionProperties;
import com.ixlato.homescreen.models.HsBaseLiveTile;
import com.ixlato.homescreen.models.HsButtonAction;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class HsUtils {
  private HsUtils() {
  }

  /**
   * True for null, for any non-array element including JSON null, objects and primitives, and for
   * an array of size zero.
   */
  public static boolean isJsonArrayEmptyOrNull(final JsonElement elem) {
    if (elem == null) {
      return true;
    }
    if (!elem.isJsonArray()) {
      return true;
    }
    return elem.getAsJsonArray()
        .size() == 0;
  }

  /**
   * True for null, for any non-object element, and for an object with no members; for example {}
   * and [] both give true.
   */
  public static boolean isJsonObjectEmptyOrNull(final JsonElement elem) {
    if (elem == null) {
      return true;
    }
    if (!elem.isJsonObject()) {
      return true;
    }
    return elem.getAsJsonObject()
        .size() == 0;
  }

  /**
   * Each entry maps a declared type key to a fully qualified class name. A name that cannot be
   * loaded is logged and skipped, so its key is absent from the result, and actions of that type
   * later fall back to the placeholder properties class.
   */
  public static Map<String, Class<? extends HsBaseActionProperties>> getButtonActionSerializationMap(
      final Map<String, String> rawMapData) {
    final Map<String, Class<? extends HsBaseActionProperties>> buttonTypesProperties = new HashMap<>();
    for (final Map.Entry<String, String> rawEntry : rawMapData.entrySet()) {
      //loop through each entry
      final String propertyType = rawEntry.getKey(); // button type 'declared' only type
      final String className = rawEntry.getValue(); //The class name for that action properties button type
      try {
        final Class<? extends HsBaseActionProperties> actionProperty = (Class<? extends HsBaseActionProperties>) Class.forName(
            className);
        buttonTypesProperties.put(propertyType, actionProperty);
      }
      catch (ClassNotFoundException e) {
        Timber.e(e, "key: %s CLASS NOT FOUND", propertyType);
      }
    }
    return buttonTypesProperties;
  }

  private static HsBaseActionProperties serializeActionProperties(final Gson gson, final JsonElement properties,
                                                                  final Class<? extends HsBaseActionProperties> currentType) {
    // Only object is supported
    JsonElement propertiesObj = properties;
    // Null, JSON null and arrays become an empty object, so Gson returns an instance with default
    // fields. Without this, JSON null would give null and the setButtonName call that follows
    // would fail.
    if (propertiesObj == null || propertiesObj.isJsonNull() || propertiesObj.isJsonArray()) {
      Timber.d("serializeProperties JSON: %s defaulting to an empty object", propertiesObj);
      propertiesObj = new JsonObject();
    }

    Class<? extends HsBaseActionProperties> clzz = currentType;
    // Null when the type is missing or unregistered.
    if (clzz == null) {
      Timber.d("serializeProperties clzz: null  using HsActionPropertiesPlaceholder.class to serialize JSON: %s",
            propertiesObj);
      clzz = HsActionPropertiesPlaceholder.class;
    }
    return gson.fromJson(propertiesObj, clzz);
  }

  public static HsButtonAction serializeButtonAction(final JsonObject jsonObject, final Gson gson,
                                                     final Map<String, Class<? extends HsBaseActionProperties>> buttonActionClasses,
                                                     final Map<String, Class<? extends HsBaseLiveTile>> liveTileClasses) {

    JsonElement propertiesObj = null;

    //removes the properties from "JsonObject jsonObject"
    if (jsonObject.has("properties")) {
      // Taken out because the properties class depends on the action's type, which is only known
      // after this first parse.
      propertiesObj = jsonObject.remove("properties");
    }

    //the action is parsed without its properties
    final HsButtonAction HsButtonAction = gson.fromJson(jsonObject, HsButtonAction.class);

    //puts the properties back into "JSonObject jsonObject"
    if (propertiesObj != null) {
      // Put back so the caller's object keeps its properties; the member is now last in key order.
      jsonObject.add("properties", propertiesObj);
    }

    //determines which HsBaseActionProperties class to use to serialize
    HsBaseActionProperties hsActionProperties;
    final String type = HsButtonAction.getType();
    Timber.d("properties type: %s", type);
    // HashMap.get also accepts a null type and returns null, which leads to the placeholder class.
    final Class<? extends HsBaseActionProperties> currentType = buttonActionClasses.get(type);
    hsActionProperties = serializeActionProperties(gson, propertiesObj, currentType);

    //the action button name is passed to the action properties
    hsActionProperties.setButtonName(HsButtonAction.getName());

    // Set the properties of the button action
    HsButtonAction.setProperties(hsActionProperties);

    // read live tile, if present
    if (jsonObject.has("live_tile")) {
      // The live tile is read only when it is an object with a "type" member; any other shape
      // leaves it unset without an error.
      final JsonElement liveTileEl = jsonObject.get("live_tile");
      if (liveTileEl.isJsonObject()) {
        final JsonObject liveTileObj = liveTileEl.getAsJsonObject();
        if (liveTileObj.has("type")) {
          final String itemType = liveTileObj.get("type").getAsString();
          // The object is turned back into a string and parsed again; an unregistered type gives a
          // null class, so null is stored as the live tile.
          final HsBaseLiveTile liveTiles = serializeLiveTiles(gson, liveTileEl.toString(),
                                                              liveTileClasses.get(itemType));
          HsButtonAction.setLiveTile(liveTiles);
        }
      }
    }
    return HsButtonAction;
  }

  public static ArrayList<HsButtonAction> serializeButtonActions(final Gson gson, final JsonArray buttonActionsJson,
                                                                 final Map<String, Class<? extends HsBaseActionProperties>> buttonActionClasses,
                                                                 final Map<String, Class<? extends HsBaseLiveTile>> liveTileClasses) {

    final ArrayList<HsButtonAction> HsButtonActions = new ArrayList<>();

    // Each element must be a JSON object, or getAsJsonObject throws and no list is returned.
    for (int i = 0; i < buttonActionsJson.size(); i++) {

      final JsonObject jsonObject = buttonActionsJson.get(i)
          .getAsJsonObject();
      // Create buttonAction object
      final HsButtonAction HsButtonAction = serializeButtonAction(jsonObject, gson, buttonActionClasses,
                                                                  liveTileClasses);
      HsButtonActions.add(HsButtonAction);
    }

    return HsButtonActions;
  }

  public static HsBaseLiveTile serializeLiveTiles(final Gson gson, final String liveTilesJson,
                                                  final Class<? extends HsBaseLiveTile> liveTileClass) {
    // An empty or null string is only logged and parsing goes on.
    if (liveTilesJson == null || liveTilesJson.length() == 0) {
      Timber.d("serialize LieTiles JSON: %s", liveTilesJson);
    }

    // A missing class means no live tile, and null is returned without calling Gson.
    if (liveTileClass == null) {
      Timber.d("No live title for JSON:  %s", liveTilesJson);
      return null;
    }

    return gson.fromJson(liveTilesJson, liveTileClass);
  }
}
