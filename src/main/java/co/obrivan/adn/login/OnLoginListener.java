package co.obrivan.adn.login;

/**
 * Callbacks handling log in users
 */
public interface OnLoginListener {
    /**
     * The three outcomes are exclusive: success, rejected credentials, or another failure.
     */
    public void onLoginSuccess();
    public void onBadCredentials();
    public void onLoginFailure();
}
