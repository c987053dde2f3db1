/*
 * Maps a request type to the matching response type and gives each constant a wire string, which
 * toString returns instead of the constant name.
 */
package app.fido.u2f.response;

/**
 * Response types supported for a U2F response.
 */
public enum U2fResponseType {
    REGISTER("u2f_register_response"),
    SIGN("u2f_sign_response");

    private final String wireName;

    private U2fResponseType(String wireName) {
        this.wireName = wireName;
    }

    public static U2fResponseType fromRequest(RequestType requestType)
            throws RequestType.UnknownTypeException {
        // Null throws UnknownTypeException(null); REGISTER and SIGN map by name, and any other
        // constant throws with its toString text.
        if (requestType == null) {
            throw new RequestType.UnknownTypeException(null);
        }

        switch (requestType) {
            case REGISTER:
                return REGISTER;
            case SIGN:
                return SIGN;
            default:
                throw new RequestType.UnknownTypeException(requestType.toString());
        }
    }

    /**
     * For example, SIGN.toString() gives "u2f_sign_response", while SIGN.name() still gives
     * "SIGN".
     */
    @Override
    public final String toString() {
        return wireName;
    }
}
