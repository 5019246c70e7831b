// Stand-in for com.renvatro.comment.IVViewPlayerProxyImpl of the interactive-video SDK (not in the first commit, no registry serves it):
// IView only names the type.
package com.renvatro.comment;

public interface IVViewPlayerProxyImpl {
}
