package com.ixlato.lib.forms.export;

import android.content.Context;
import android.util.Log;

import com.ixlato.lib.forms.EntryFormSerializer;
import com.ixlato.lib.forms.IEntryForm;
import com.ixlato.lib.forms.IEntryFormQuestion;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.supercsv.io.CsvListWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * Writes one CSV file per call into the app's external cache directory: a header row from the
 * form's questions, then one row per answer map.
 */
public class EntryFormExporter {
    public static final String TAG = "EntryFormExporter";

    public static final String FILE_NAME = "export_";
    public static final String FILE_EXTENSION = ".csv";

    public static File getCsvFile(Context context, IEntryForm form, ArrayList<Map<String, String>> formAnswers) {
        ArrayList<IEntryFormQuestion> questions = EntryFormSerializer.getFormQuestions(form);
        // Can be null when shared storage is unavailable; File then treats the name as a relative
        // path.
        File formPath = context.getExternalCacheDir();
        CsvListWriter csvWriter = null;
        // Name follows export_yyyyMMdd_HHmmss.csv in the default time zone, so two exports within
        // the same second share a name and FileWriter truncates the earlier file.
        String fileName = FILE_NAME
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                + FILE_EXTENSION;
        File file = null;
        try {
            file = new File(formPath, fileName);
            FileWriter fileWriter = new FileWriter(file);
            try {
                csvWriter = new CsvListWriter(fileWriter, CsvPreference.STANDARD_PREFERENCE);

                // Header and data rows walk the same question list in the same order, so each
                // question's additional headers and additional keys must have matching lengths or
                // the columns shift.
                List<String> headerRow = getHeaderRow(questions);
                // Write the header row
                csvWriter.write(headerRow.toArray(new String[headerRow.size()]));

                // An empty answer list produces a file with only the header row.
                for (int ii = 0, count = formAnswers.size(); ii < count; ii++) {
                    Map<String, String> row = formAnswers.get(ii);
                    List<String> dataRow = getPrettyAnswerRow(context, questions, row);
                    // Write this row
                    csvWriter.write(dataRow);
                    // Logs every exported row, answers included, at debug level.
                    Log.d(TAG, "" + ii + "| " + printDebugRow(dataRow));
                }

            } finally {
                // Close is reached even when a row write throws.
                if (csvWriter != null) {
                    csvWriter.close();
                }
            }
        } catch (IOException e){
            Log.e(TAG, "IOException", e);
            file = null;
        }

        return file;
    }

    /**
     * For a given list of questions, get the header row. Exports the entry form
     * question text, followed by any additional column headers of the question.
     *
     * @param questions A list of all entry form questions.
     * @return A list (in the order of questions) of the column headers.
     */
    private static List<String> getHeaderRow(ArrayList<IEntryFormQuestion> questions) {
        List<String> headerRow = new ArrayList<>();
        for(int ii = 0, count = questions.size(); ii < count; ii++) {
            IEntryFormQuestion entryFormQuestion = questions.get(ii);
            String columnHeader = entryFormQuestion.getQuestionText();
            headerRow.add(columnHeader);
            // A null or empty array adds no columns.
            String[] additionalHeaders = entryFormQuestion.getProperties().getAdditionalColumnHeaders();
            if (additionalHeaders != null && additionalHeaders.length > 0) {
                for (String additionalHeader : additionalHeaders) {
                    headerRow.add(additionalHeader);
                }
            }
        }
        return headerRow;
    }

    /**
     * For a given list of questions, get the cell values for each question. The method uses the
     * key from each question to grab the value from the formAnswers. It then
     * translates that value into what will be displayed in the record.
     *
     * @param questions A list of all entry form questions.
     * @param formAnswers A Map of the answers to those questions.
     * @return A list of the answers to all supplied questions.
     */
    private static List<String> getPrettyAnswerRow(Context context,
                                                   ArrayList<IEntryFormQuestion> questions, Map<String, String> formAnswers) {
        List<String> answerRow = new ArrayList<>();

        for(int ii = 0, count = questions.size(); ii < count; ii++) {
            IEntryFormQuestion question = questions.get(ii);
            String key = question.getKey();
            String prettyAnswer = question.getProperties().getPrettyAnswer(context, key, formAnswers);
            answerRow.add(prettyAnswer);
            String[] additionalKeys = question.getProperties().getAdditionalColumnKeys();
            if (additionalKeys != null && additionalKeys.length > 0) {
                for (String additionalKey : additionalKeys) {
                    answerRow.add(question.getProperties().getPrettyPrintAdditionalAnswer(
                            context, additionalKey, formAnswers));
                }
            }
        }
        return answerRow;
    }

    /**
     * Every cell is followed by " | ", including the last; an empty row gives "".
     */
    private static String printDebugRow(List<String> row) {
        int count = row.size();
        String debugText = "";
        for(int jj = 0; jj < count; jj++) {
            debugText += row.get(jj) + " | ";
        }
        return debugText;
    }
}
