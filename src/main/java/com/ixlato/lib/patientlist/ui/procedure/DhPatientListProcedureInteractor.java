/*
 * Fetches procedures from the patient list service and turns the response into adapter items. The
 * service arrives through the constructor, and the no-argument constructor supplies a
 * DhPatientListClient. getProcedures only builds the Observable. Nothing is requested until the
 * presenter subscribes, and the mapping runs on the emitted response.
 */
package com.ixlato.lib.patientlist.ui.procedure;

import com.ixlato.lib.patientlist.api.DhPatientListClient;
import com.ixlato.lib.patientlist.api.DhPatientListService;
import com.ixlato.lib.patientlist.api.response.DhProcedureResponse;
import com.ixlato.lib.patientlist.model.DhProcedure;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListProcedureItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListProcedureInteractor implements DhPatientListProcedureContract.Interactor
{
    private final DhPatientListService service;

    // ===========
    // Constructor
    // ===========

    public DhPatientListProcedureInteractor(final DhPatientListService service)
    {
        this.service = service;
    }

    public DhPatientListProcedureInteractor()
    {
        this(new DhPatientListClient());
    }

    // ===============
    // Interface Methods
    // ===============

    @Override
    public Observable<List<IDhPatientListItemInterface>> getProcedures()
    {
        // The map wraps each DhProcedure in its own item, one item per procedure and in response
        // order. An empty response gives an empty list. A null procedure list from the response
        // throws inside the map, and the Observable then emits that as an error.
        return service.getPatientProcedures()
                .map(new Function<DhProcedureResponse, List<IDhPatientListItemInterface>>()
                {
                    @Override
                    public List<IDhPatientListItemInterface> apply(final DhProcedureResponse response)
                    {
                        List<IDhPatientListItemInterface> items = new ArrayList<>();
                        List<DhProcedure> responseProcedures = response.getProcedures();
                        int size = responseProcedures.size();
                        for (int i = 0; i < size; i++)
                        {
                            DhPatientListProcedureItem procedureItem = new DhPatientListProcedureItem("", responseProcedures.get(i));
                            items.add(procedureItem);
                        }
                        return items;
                    }
                });
    }
}
