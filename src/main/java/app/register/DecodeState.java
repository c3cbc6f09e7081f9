/*
 * Names three decode states: preview, success and done.
 */
package app.register;

enum DecodeState {
	PREVIEW, SUCCESS, DONE
}
