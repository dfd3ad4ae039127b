/*
 * Stand-in for the host platform: its unchecked exception.
 */
package kd.bos.exception;

public class KDException extends RuntimeException {
}
