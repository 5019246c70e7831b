/* Stand-in for Huawei HMS's Task (com.huawei.hmf.tasks), which no public registry serves. */
package com.huawei.hmf.tasks;

public class Task<T> {
  private final T result;
  private final Exception exception;

  public Task(T result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  public boolean isSuccessful() {
    return exception == null;
  }

  public T getResult() {
    return result;
  }

  public Exception getException() {
    return exception;
  }
}
