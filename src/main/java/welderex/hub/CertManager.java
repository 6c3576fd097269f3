package welderex.hub;

public class CertManager {

    /**
     * Keeps the certificate the server sent, replacing any earlier one.
     */
    public static void saveCert(String cert) {
        AppSettings.prefs().edit().putString("cert", cert).apply();
    }
}
