/*
 * Replacement of the SmartFox 2X client API type of this name: a small working replacement written
 * for this project from the game's callers, not the vendor's code. What SmartFox.send takes.
 */
package sfs2x.client.requests;

public interface IRequest {
}
