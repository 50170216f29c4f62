/*
 * CalculatorRoutes: the backend stand-in's routes for the calculators part (lib/calculator2).
 * GET calculators answers {"calculators": {title, groups: [{title, calculators: [{title, formula,
 * fields}]}]}, the stored document data/calculators.json, as DhCalculator2Response parses it.
 */
package stubs.backend;

final class CalculatorRoutes implements Backend.Part {
    @Override
    public void routes(Backend b) {
        b.get("calculators", r -> Backend.wrap("calculators", b.store.doc("calculators")));
    }
}
