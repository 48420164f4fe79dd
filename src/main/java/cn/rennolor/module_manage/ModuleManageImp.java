package cn.rennolor.module_manage;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the modules added by the application and starts them in the order they were added.
 */
public class ModuleManageImp {
    private static ModuleManageImp instance;

    private final List<IModuleInit> modules = new ArrayList<>();

    public static synchronized ModuleManageImp getInstance() {
        if (instance == null) {
            instance = new ModuleManageImp();
        }
        return instance;
    }

    public void addModule(IModuleInit module) {
        modules.add(module);
    }

    /**
     * Starts every added module; each is started once and then let go.
     */
    public void initModules() {
        List<IModuleInit> added = new ArrayList<>(modules);
        modules.clear();
        for (IModuleInit module : added) {
            module.init();
        }
    }
}
