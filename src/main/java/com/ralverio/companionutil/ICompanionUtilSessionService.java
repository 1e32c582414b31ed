package com.ralverio.companionutil;

/**
 * The session service as its clients see it
 */
public interface ICompanionUtilSessionService {

    void registerCallback(ICompanionUtilSessionServiceCallback callback);

    void unregisterCallback(ICompanionUtilSessionServiceCallback callback);

    void serviceCommand(int command, Object data);
}
