/*
 * An empty interface with no methods to implement.
 */
package huawei.w3.voice.core;

public interface IVoiceListener
{
}
