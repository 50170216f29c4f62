/*
 * Lets the user pick a location from a spinner and stores the choice as a JSON answer under this
 * question's key. The first bindAnswers fetches the list from the API and caches it, and later
 * binds reuse the cache. setLocations rebuilds the adapter, optionally with a placeholder entry at
 * index 0. It then selects the only real location and writes it as the answer, or the stored
 * answer's position, or index 0. Each later spinner selection is mapped to a DhLocation, turned
 * into JSON by the properties and written as the answer; picking the hint clears the answer to the
 * empty string. The spinner is created in createInputView and must exist before bindAnswers or
 * setLocations run.
 */
package com.ixlato.lib.patientlist.ui.form.location;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.response.DhLocationResponse;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseQuestionView;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import com.jakewharton.rxbinding2.widget.RxAdapterView;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class RoundsLocationInputView extends RoundsBaseQuestionView<RoundsLocationInputProperty> implements View
        .OnClickListener {

    /**
     * Copy of the last list passed to setLocations, without the hint; null until the first API
     * response has been applied.
     */
    private List<DhLocation> locations;

    /**
     * Replaced with a new adapter on every setLocations call.
     */
    private RoundsLocationSpinnerAdapter adapter;

    private Spinner spinner;

    private DhPatientListClient apiClient = new DhPatientListClient();

    public RoundsLocationInputView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {
        super(activity, answers);
    }

    /**
     * Linear scan that compares ids; the first adapter item whose id matches the stored location
     * wins. With no match it falls back to 0, which is the hint when there is one and otherwise
     * the first location.
     */
    private int getAnswerPosition(DhLocation location) {

        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {

            DhLocation loc = adapter.getItem(i);
            if (DhUtils.equals(loc.getId(), location.getId())) {

                return i;
            }
        }

        return 0; // index 0 should be the default
    }

    private boolean hasHint() {

        return !DhUtils.isEmpty(getProperties().getPlaceholder());
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap DhFormsImmutableMap) {

        // Only the first bind, before any list is cached, calls the API; failures are passed to
        // DhApi2RxErrorHandler.
        if (locations == null) {

            //
            // Get locations from api
            //
            addToDisposable(apiClient.getLocations()
                    .compose(IObservableSchedulerRx2.<DhLocationResponse>subscribeIoObserveAndroidMain().schedule())
                    .subscribe(new Consumer<DhLocationResponse>() {
                        @Override
                        public void accept(DhLocationResponse dhLocationResponse) throws Exception {

                            //
                            // Add location
                            //
                            setLocations(dhLocationResponse.getLocations());
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable throwable) throws Exception {

                            DhApi2RxErrorHandler errorHandler = new DhApi2RxErrorHandler();
                            errorHandler.onError(throwable);
                        }
                    }));

        } else {

            //
            // Add locations
            //
            setLocations(locations);
        }

        //
        // Spinner selections are converted to a location and stored as a json answer
        //
        addToDisposable(RxAdapterView.itemSelections(spinner)
                .skipInitialValue()
                .map(new Function<Integer, DhLocation>() {

                    @Override
                    public DhLocation apply(Integer integer) throws Exception {

                        // With a hint, position 0 maps to DhLocation.DEFAULT, which locationToJson
                        // turns into "". Example: a hint plus three locations gives four items,
                        // and position 2 is the second real location.
                        if (hasHint() && integer == 0) {

                            //
                            // this is the hint
                            //
                            return DhLocation.DEFAULT;

                        } else {

                            return adapter.getItem(integer);
                        }
                    }
                })
                .compose(RoundsLocationInputView.this.<DhLocation>scheduleUiObservable())
                .map(new Function<DhLocation, String>() {

                    @Override
                    public String apply(DhLocation dhLocation) throws Exception {

                        //
                        // Receives a location object and converts it into json and returns
                        //
                        return getProperties().locationToJson(dhLocation);
                    }
                })
                .subscribe(RoundsLocationInputView.this.<String>createActionToSetAnswer(getKey()),
                        RoundsLocationInputView.this.<Throwable>createActionForError(getKey())));

        // Editable questions get an enabled spinner and a row that forwards taps to it. Read-only
        // questions get a disabled spinner, and their background and click listener are removed.
        if (getQuestion().isEditable()) {

            spinner.setEnabled(true);

            //
            // Make clickable
            //
            setOnClickListener(this);
            setBackground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));

        } else {

            spinner.setEnabled(false);

            //
            // Clear background
            //
            setBackground(null);

            //
            // Remove clickable
            //
            setOnClickListener(null);
        }
    }

    @Override
    protected View createInputView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {

        spinner = (Spinner) inflater.inflate(R.layout.dh_pl_cb_cpt_edit_spinner_question, parent, attachToRoot);
        return spinner;
    }

    @Override
    public void createView(LayoutInflater inflater) {

        super.createView(inflater);
    }

    @Override
    public void onClick(View v) {

        // performClick on a Spinner opens its dropdown, so tapping anywhere on the row opens the
        // picker.
        spinner.performClick();
    }

    /**
     * Rebuilds the adapter and the selection from scratch. The hint is inserted into the given
     * list itself, so that list must be mutable; a copy taken before that is kept for later binds.
     */
    public void setLocations(List<DhLocation> locations) {

        // The copy is taken before the hint is inserted, so the cached list never holds the hint.
        this.locations = new ArrayList<>(locations);

        String placeHolder = getProperties().getPlaceholder();

        //
        // Get default location element
        //
        DhLocation defaultLocation = DhLocation.createDummyLocation(placeHolder, null);

        //
        // Add default location at the start of locations list
        //
        boolean withHint = hasHint();
        if (withHint) {

            // The hint goes into the caller's list, not into the cache.
            locations.add(0, defaultLocation); // default location at the start
        }

        // When withHint is true the adapter disables the text of item 0, so the hint looks
        // inactive.
        adapter = new RoundsLocationSpinnerAdapter(getContext(), withHint);
        spinner.setAdapter(adapter);
        adapter.addAll(locations, true, true);


        RoundsLocationInputProperty inputProperty = getProperties();
        String jsonString = getPrimaryKeyAnswer();
        DhLocation existingLocation = inputProperty.jsonToLocation(jsonString);

        //
        // If there is only one real location (besides the hint), select it and store it as the answer
        //
        if (!withHint && locations.size() == 1 || withHint && locations.size() == 2) {

            //
            // Update answer
            //
            spinner.setSelection(withHint ? 1 : 0);
            DhLocation location = adapter.getItem(withHint ? 1 : 0);
            DhFormsImmutableMap DhFormsImmutableMap = addOrUpdateAnswer(getKey(), inputProperty.locationToJson(location));
            setAnswer(DhFormsImmutableMap);

        } else if (existingLocation == null) {

            spinner.setSelection(withHint ? 0 : 0);
        } else {

            //
            // Set answer
            //
            spinner.setSelection(getAnswerPosition(existingLocation));
        }
    }

    @Override
    public void bindProperties(RoundsLocationInputProperty properties) {

        super.bindProperties(properties);
    }
}
