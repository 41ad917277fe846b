/*
 * A single no-argument action that CallbackTimer runs once its delay has passed.
 */
package huawei.w3.voice.core;

public interface Callback
{
    public void execute();
}
