/*
 * Parts: the list of route tables of the backend stand-in (stubs/backend, which replaces the app's
 * unavailable REST backend). Each part of the app adds its table here with one line, comma included.
 */
package stubs.backend;

final class Parts {
    static final Backend.Part[] ALL = {
            new StartRoutes(),
            new MessagingRoutes(),
            new ProfileSoundsRoutes(),
            new BookmarkRoutes(),
            new OnCallRoutes(),
            new CalculatorRoutes(),
            new DirectoryRoutes(),
            new ContentRoutes(),
            new ForumRoutes(),
            new PatientListRoutes(),
            new ChargeCaptureRoutes(),
            new MediaRoutes(),
            new LocationsRoutes(),
    };

    private Parts() {
    }
}
