package com.obrinor.gps.treadmill;

/**
 * 跑步机协议
 */
public interface TreadmillProtocol {

	/**
	 * 发送请求状态的命令
	 */
	public void requestStatus();
	
	/**
	 * 关联本地套接字
	 * @param ioThread 套接字
	 */
	public void attachIoThread(TreadmillBluetoothClient.IoThread ioThread);
	
	/**
	 * 本地写入数据
	 * @param data 要写入外设的数据
	 */
	public void writeData(byte[] data);
	
	/**
	 * 获取外设响应的命令
	 * 一般由 {@link TreadmillBluetoothClient.IoThread} 的 {@code run}  函数发出
	 * @param buffer 设备响应的字节内容
	 * @param bytes {@code buffer} 中有效的字节数
	 */
	public void onDataReceived(byte[] buffer, int bytes);
	
	/**
	 * 重置协议
	 */
	public void reset();
	
	/**
	 * 指令编码
	 * 将客户端的指令转换成设备需要的信息
	 * @param command 自定名称的指令
	 * @return 目标指令, 以协议而定的字节流
	 */
	public byte[] encodeCommand(byte[] command);
	
}
