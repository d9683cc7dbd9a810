// Stand-in for the Pushy push SDK's checked exception, which Pushy.register declares.
package me.pushy.sdk.util.exceptions;

public class PushyException extends Exception {
}
