/*
 * A Runnable that forces the given handler to write out its buffered records when it runs.
 */
package com.lanrera.zxbook.common.log;

class FileLogHandler$1
  implements Runnable
{
  FileLogHandler handler;

  @Override
  public void run()
  {
    handler.flush(true);
  }
}
