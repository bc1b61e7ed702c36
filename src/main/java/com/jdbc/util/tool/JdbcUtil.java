package com.jdbc.util.tool;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;
import org.apache.log4j.Logger;

/**
 * 数据库基本操作工具类，提供数据库连接池操作、资源关闭、数据库数据增删改查
 */
final class JdbcUtil {
	private static Logger logger = Logger.getLogger(JdbcUtil.class); //配置日志工具
	private static Properties properties=new Properties(); 
	
	private static DataSource dataSource; //连接池数据源
	
	//加载连接池配置文件，并创建连接池
	static {
		//加载配置文件，创建连接池
		try (InputStream is=JdbcUtil.class.getClassLoader().getResourceAsStream("jdbc.properties")) {
			// If the file is missing, is is null and load throws; the class then fails to load.
			properties.load(is);
			dataSource=BasicDataSourceFactory.createDataSource(properties);
			logger.info("连接池初始化成功");
		} catch (Exception e) {
			logger.error("连接池初始化失败");
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 从连接池获取连接对象
	 * @return 数据库连接对象
	 */
	protected static Connection getConnection() {
		Connection conn = null;
		try {
			// A failed checkout throws to the caller.
			conn = dataSource.getConnection();
			logger.info("获取连接成功");
		} catch (SQLException e) {
			logger.error("获取连接失败");
			throw new RuntimeException(e);
		}

		return conn;
	}
	
	/**
	 * 资源关闭
	 * @param parameter
	 */
	private static void close(Object... parameter) {
		//支持批量关闭资源
		try {
			// Resources are closed in argument order, so callers pass ResultSet, then statement,
			// then connection; one failure stops closing the rest.
			for(Object param : parameter) {
				if(param instanceof ResultSet) {
					ResultSet rs=(ResultSet) param;
					if(rs!=null)rs.close();
				}
				if(param instanceof Statement) {
					Statement st=(Statement) param;
					if(st!=null)st.close();
				}
				if(param instanceof Connection) {
					Connection conn=(Connection) param;
					if(conn!=null && !conn.isClosed()) {
						// With a pooled DataSource, close returns the connection to the pool.
						conn.close();
					}
				}
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建一个预处理数据库操作对象
	 * @param conn 数据库连接
	 * @param sql sql语句代码
	 * @return 预处理数据库操作对象
	 */
	private static PreparedStatement preStatement(Connection conn, String sql) {
		PreparedStatement pst = null; //创建数据库操作对象容器
		try {
			pst = conn.prepareStatement(sql); //创建数据库操作对象
		} catch (SQLException e) {
			close(conn); //创建失败则释放连接
			throw new RuntimeException(e);
		}
		
		return pst; //将创建的数据库操作对象返回
	}
	
	/**
	 * 添加、删除、更新
	 * @param sql sql语句
	 * @param parameters sql语句的参数
	 * @return 更新的行数
	 */
	public static int update(String sql, Object... parameters) {
		int row = 0; //影响的行数

		Connection conn = getConnection(); //获取连接
		PreparedStatement pst = preStatement(conn, sql); //创建数据库操作对象
			
		try {
			for(int i = 0; i < parameters.length; i++) {
				// JDBC parameter indexes are 1-based, so array element i binds placeholder i+1.
				pst.setObject(i+1, parameters[i]);
			}
			
			row = pst.executeUpdate(); //返回影响的行数

		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			close(pst, conn); //关闭连接
		}
		
		return row;
	}
	
	/**
	 * 查询表
	 * @param sql sql语句
	 * @param parameters sql语句的参数
	 * @return 查询到的数据表数据
	 */
	public static List<Map<String,Object>> query(String sql,Object... parameters) {
		List<Map<String,Object>> table = new ArrayList<Map<String,Object>>(); //定义数据表数据容器
		
		Connection conn = getConnection(); //获取连接
		PreparedStatement pst = preStatement(conn,sql); //获取数据库操作对象

		ResultSet rs = null; //开启结果集容器
		try {
			for(int i=0;i<parameters.length;i++) {
				pst.setObject(i+1, parameters[i]);
			}
			rs = pst.executeQuery(); //返回查询结果集

			/*
			 * 获取结果集的元数据，按列名逐行封装为Map
			 */
			if(rs != null) {
				ResultSetMetaData rsd = rs.getMetaData(); //获取结果集元数据
				int columnCount = rsd.getColumnCount(); //获取列数
					
				while(rs.next()) {
					Map<String, Object> row = new HashMap<String, Object>(); //定义一行数据的容器
					
					for(int i = 1; i <= columnCount; i++) {
						String columnName = rsd.getColumnLabel(i);
						// Rows are keyed by column label, so two columns with the same label in one
						// result keep only the last value.
						row.put(columnName, rs.getObject(i)); //以map形式存储一行数据
					}
					
					table.add(row); //将一行数据表添加到其中
				}
			}
			
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally{
			close(rs, pst, conn); //释放连接
		} //完成数据获取
		
		return table; //返回封装的表格数据
	}
	
}
