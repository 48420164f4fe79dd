package cn.rennolor.module_manage;

/**
 * One part of the app that is started once, when the application starts.
 */
public interface IModuleInit {
    void init();
}
