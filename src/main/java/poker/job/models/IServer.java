/*
 * Declares a public class that has no fields and no methods.
 */
package poker.job.models;

public class IServer {
}
