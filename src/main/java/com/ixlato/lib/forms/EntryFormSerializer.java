/*
 * Turns a form described in JSON into page, section and question objects, then attaches a typed
 * properties object to each question. deserializeJson parses the text with Gson limited to exposed
 * fields, hands the pages to deserializePages, which fixes up sections in place and calls
 * handleQuestions for each section, and wraps the pages in a DhEntryForm. The map passed in links
 * a question's type string to the class its properties are parsed into. getFormQuestions later
 * flattens a built form back into one question list.
 */
package com.ixlato.lib.forms;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.gson.EntryFormGson;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class EntryFormSerializer {

    public static final String TAG = "EntryFormSerializer";

    public static IEntryForm deserializeJson(final String jsonDescription,
                                             Map<String, Class<? extends IEntryQuestionProperties>> propsClasses) {

        GsonBuilder defaultBuilder = new GsonBuilder();
        // Only fields marked Expose are read, both here and later when question properties are
        // parsed with the same parser.
        defaultBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson defaultParser = defaultBuilder.create();
        EntryFormGson gson;

        try {
            gson = defaultParser.fromJson(jsonDescription, EntryFormGson.class);
        } catch (Exception e) {
            Timber.e(e, "JSON ERROR: " + "%s", jsonDescription);
            gson = null;
        }

        // A missing or empty page list also yields null, so callers must handle a null form.
        if (gson == null || gson.getEntryForm() == null || gson.getEntryForm().isEmpty()) {
            return null;
        }

        ArrayList<DhEntryFormPage> pages = gson.getEntryForm();
        // Pages are changed in place; the return value is not needed because the same list is
        // wrapped below.
        deserializePages(pages, propsClasses, defaultParser);

        return new DhEntryForm(pages);
    }

    public static IEntryForm deserializePages(List<DhEntryFormPage> pages, Map<String, Class<? extends IEntryQuestionProperties>> propsClasses, Gson defaultParser) {

        int pagesLength = pages.size();
        int sectionsLength;
        int i;
        int j;

        for (i = 0; i < pagesLength; ++i) {
            DhEntryFormPage page = pages.get(i);
            List<DhEntryFormFormSection> sections = page.getSectionsObj();
            if (sections == null) {
                // A page with no sections gets an empty list, so the section can be added to it
                // and later code has a list to walk.
                sections = new ArrayList<>();
                page.setSections(sections);
            }

            List<DhEntryFormQuestion> questionObjs = page.getQuestions();
            if (!DhUtils.isEmpty(questionObjs)) {
                //found questions bypass sections and put into section list at front
                page.addSection(0, DhEntryFormFormSection.createDummySection(questionObjs));
            }

            if (!DhUtils.isEmpty(sections)) {
                sectionsLength = sections.size();

                for (j = 0; j < sectionsLength; ++j) {
                    DhEntryFormFormSection section = sections.get(j);
                    // Parses the properties of every question in the section; this expects
                    // getQuestionObjs to return a list, not null.
                    handleQuestions(section.getQuestionObjs(), propsClasses, defaultParser);
                }
            }
        }
        return new DhEntryForm(pages);
    }

    /**
     * Questions come out in page order, then section order within each page; a null page list
     * gives an empty result, but each page must return a non-null section list.
     */
    public static ArrayList<IEntryFormQuestion> getFormQuestions(IEntryForm iEntryForm) {
        ArrayList<IEntryFormQuestion> formQuestions = new ArrayList<>();
        List<IEntryFormPage> iEntryFormPages = iEntryForm.getPages();

        if (iEntryFormPages != null) {
            int pagesLength = iEntryFormPages.size();

            for (int i = 0; i < pagesLength; ++i) {
                List<IEntryFormSection> sections = iEntryFormPages.get(i).getSections();
                int sectionsLength = sections.size();

                for (int j = 0; j < sectionsLength; ++j) {
                    IEntryFormSection section = sections.get(j);
                    formQuestions.addAll(section.getQuestions());
                }
            }
        }
        return formQuestions;
    }

    private static void handleQuestions(List<DhEntryFormQuestion> questionObjs, Map<String, Class<? extends IEntryQuestionProperties>> propsClasses, Gson defaultParser) {
        int questionLength = questionObjs.size();

        for (int k = 0; k < questionLength; ++k) {
            DhEntryFormQuestion entryFormQuestion = questionObjs.get(k);

            // Questions that are null, have no properties JSON, or whose type has no class in the
            // map are left without properties.
            if (entryFormQuestion == null || entryFormQuestion.getPropertiesJson() == null) {
                continue;
            }

            Class<? extends IEntryQuestionProperties> propsClass = propsClasses.get(entryFormQuestion.getTypeString());

            if (propsClass == null) {
                continue;
            }

            //props link up
            JsonElement props = entryFormQuestion.getPropertiesJson();

            if (props != null) {
                try {
                    // An array cannot map onto a properties class, so it is swapped for an empty
                    // object and the class is parsed from no fields.
                    if (props instanceof JsonArray) {
                        props = new JsonObject();
                    }
                    IEntryQuestionProperties iEntryQuestionProperties = defaultParser.fromJson(props, propsClass);
                    if (iEntryQuestionProperties != null) {
                        // The question's key is copied onto its properties so they can report it
                        // through getKey.
                        iEntryQuestionProperties.setKey(entryFormQuestion.getKey());
                        entryFormQuestion.setProperties(iEntryQuestionProperties);
                    }
                } catch (JsonParseException pe) {
                    Timber.e(pe, "Error parsing out question with props: " + "%s", props);
                }
            }
        }
    }
}
