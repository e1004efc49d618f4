/*
 * Three result outcomes, each carrying an int code: 0, 1 or 2.
 */
package app.store;

public enum ResultCode {
    SUCCESS(0),
    FAILED(1),
    WARNING(2);

    public int code;

    ResultCode(int code) { this.code = code; }

}
