/*
 * Possible outcomes of a task. CompletedTask only ever reports Success or Error.
 */
package unnamed;

public enum TaskState {
    Success,
    Error,
    Canceled
}
