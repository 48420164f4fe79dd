package cn.rennolor.scyh_account.model.app;

public class AppOperationModel {
    private String operationManual;

    public String getOperationManual() {
        return operationManual;
    }

    public void setOperationManual(String operationManual) {
        this.operationManual = operationManual;
    }
}
